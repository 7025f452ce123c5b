/*
 * Calls the cloud function that leaves a golf team on the given dispatcher, and wraps a
 * ParseException as a failure Result.
 */
package app.golf.data

import com.parse.ParseCloud
import com.parse.ParseException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class GolfTeamLeaveRepository(
    private val io: CoroutineDispatcher,
) : GolfTeamLeaveApi {
    override suspend fun leaveGolfTeam(golfTeamId: String?): Result<Unit> = withContext(io) {
        return@withContext try {
            // The function's return value is not used, and a null team id is still sent in the
            // parameter map.
            ParseCloud.callFunction<Any?>(
                "leaveGolfTeamWithData",
                mapOf("golfTeamId" to golfTeamId),
            )
            Result.success(Unit)
        } catch (e: ParseException) {
            Result.failure(AppErrors.ParseFailure(e))
        }
    }
}
