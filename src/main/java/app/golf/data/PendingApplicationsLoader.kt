/*
 * Queries the team players of one team whose status is ADMIN_ACCEPTANCE_PENDING and who are not
 * rejected, with their team included. The query runs on the injected dispatcher.
 */
package app.golf.data

import app.dto.GolfTeam
import com.parse.ParseException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel

/** The requests to join a team that wait for an administrator's answer. */
class PendingApplicationsLoader(private val io: CoroutineDispatcher) : TeamPlayersLoader {
    override suspend fun loadPendingApplications(team: GolfTeam): Result<List<GolfTeamPlayerModel>> = withContext(io) {
        try {
            val query = GolfTeamPlayerModel.getQuery()
            // The cast requires the GolfTeam to be a GolfTeamModel. Any other class throws
            // ClassCastException, which the catch below does not turn into a failure.
            query.whereEqualTo("golfTeam", team as GolfTeamModel)
            query.whereEqualTo("status", "ADMIN_ACCEPTANCE_PENDING")
            // A not-equal test in Parse also matches rows whose isRejected is unset, so both false
            // and missing values pass.
            query.whereNotEqualTo("isRejected", true)
            query.include("golfTeam")
            Result.success(query.find())
        } catch (e: ParseException) {
            Result.failure(AppErrors.ParseFailure(e))
        }
    }
}
