/*
 * Links a user account to one player slot of a game by calling a Parse cloud function on the given
 * IO dispatcher, returning the function's raw result or a wrapped error.
 */
package app.game

import com.parse.ParseCloud
import com.parse.ParseException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class ParseGameLinker(
    private val io: CoroutineDispatcher,
) : GameLinkingSource {
    override suspend fun linkUserToGame(gameObjectId: String, userId: String, playerIndex: Int): Result<Any?> =
        withContext(io) {
            val params = HashMap<String, Any?>()
            params["gameModelId"] = gameObjectId
            params["userId"] = userId
            params["playerIndexToBeLinked"] = playerIndex
            try {
                // The call blocks, hence the dispatcher switch; only ParseException is wrapped, so
                // other exceptions propagate.
                Result.success(ParseCloud.callFunction<Any?>("linkUserAccountToGameModelForPlayerIndex", params))
            } catch (e: ParseException) {
                Result.failure(ScoringException.WrappedScoringException(e))
            }
        }
}
