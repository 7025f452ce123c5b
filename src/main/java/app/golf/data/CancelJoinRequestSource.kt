/*
 * Cancels a player's team join request through a Parse cloud function run on the IO dispatcher,
 * mapping Parse errors to a failed Result.
 */
package app.golf.data

import com.parse.ParseCloud
import com.parse.ParseException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class CancelJoinRequestSource(
    private val io: CoroutineDispatcher,
) : CancelJoinTeamRequestEndpoint {

    override suspend fun cancelJoinRequest(playerId: String): Result<Unit> =
        withContext(io) {
            try {
                // The function's return value is ignored; success only means the call threw no
                // ParseException.
                ParseCloud.callFunction<Any>(
                    "cancelJoinTeamRequestForGolfTeamPlayer",
                    mapOf("golfTeamPlayerId" to playerId),
                )
                Result.success(Unit)
            } catch (e: ParseException) {
                Result.failure(AppErrors.ParseFailure(e))
            }
        }
}
