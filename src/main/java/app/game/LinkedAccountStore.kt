/*
 * Calls the cloud function that cancels a user's link to a game, passing both ids as string
 * parameters, on the injected dispatcher.
 */
package app.game

import com.parse.ParseCloud
import com.parse.ParseException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/** Parse-backed implementation of [LinkCanceller]. */
class LinkedAccountStore(
    private val io: CoroutineDispatcher,
) : LinkCanceller {
    override suspend fun cancelLinkedAccount(gameModelId: String, userId: String): Result<Any> =
        withContext(io) {
            val params = hashMapOf<String, String>()
            params["gameModelId"] = gameModelId
            params["userId"] = userId
            try {
                // The function's reply is returned unchecked as Any; a ParseException from the
                // call becomes a failed Result.
                Result.success(ParseCloud.callFunction<Any>("cancelLinkedUserAccountToGameModel", params))
            } catch (e: ParseException) {
                Result.failure(ScoringException.WrappedScoringException(e))
            }
        }
}
