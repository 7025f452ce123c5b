/*
 * Deletes a golf team and its data by calling a Parse Cloud function on the given dispatcher,
 * wrapping a ParseException as AppErrors.ParseFailure; other exceptions reach the caller.
 */
package app.golf.data

import com.parse.ParseCloud
import com.parse.ParseException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class DeleteGolfTeamRepository(
    private val io: CoroutineDispatcher,
) : GolfTeamDeleteSource {
    override suspend fun deleteGolfTeam(golfTeamId: String): Result<Unit> =
        withContext(io) {
            try {
                ParseCloud.callFunction<Any?>(
                    "deleteGolfTeamWithData",
                    mapOf("golfTeamId" to golfTeamId),
                )
                Result.success(Unit)
            } catch (error: ParseException) {
                Result.failure(AppErrors.ParseFailure(error))
            }
        }
}
