/*
 * Lets an admin accept or reject a player's request to join a golf team through a cloud function
 * call on the io dispatcher, with a ParseException mapped to a ParseFailure result.
 */
package app.golf.data

import com.parse.ParseCloud
import com.parse.ParseException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class JoinRequestResponder(private val io: CoroutineDispatcher) : JoinRequestSource {
    override suspend fun adminRespondJoin(golfTeamPlayerId: String, isAccept: Boolean, mergedGolfTeamPlayerId: String?): Result<Unit> = withContext(io) {
        try {
            val params = mutableMapOf<String, Any>(
                "golfTeamPlayerId" to golfTeamPlayerId,
                "isAcceptRequest" to isAccept
            ).apply {
                // The merge id is sent only when non-null, so the key is absent rather than null
                // in the parameters.
                mergedGolfTeamPlayerId?.let { put("mergedGolfTeamPlayerId", it) }
            }
            ParseCloud.callFunction<Any>("adminRespondToUserJoinGolfTeamRequest", params)
            Result.success(Unit)
        } catch (e: ParseException) {
            Result.failure(AppErrors.ParseFailure(e))
        }
    }
}
