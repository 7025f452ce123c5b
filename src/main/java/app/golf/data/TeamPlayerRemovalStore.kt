/*
 * Deletes, on the io dispatcher, the handicap rows of the given players in one team that are valid
 * on a date. Entries that are not GolfTeamPlayerModel are dropped first. ParseQueryRunner then
 * finds the rows, and HandicapRows.groupRowsByPlayerDay picks the set to delete. That set is
 * removed in one batch and also returned in the Result.
 */
package app.golf.data

import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseQuery
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.util.Date
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamHandicapModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel

class TeamPlayerRemovalStore(
    private val io: CoroutineDispatcher,
) : TeamPlayerRemovalSource {
    override suspend fun deleteTeamPlayers(
        teamId: String,
        players: List<Any>,
        today: Date,
    ): Result<List<ParseObject>> =
        withContext(io) {
            // Any element that is not a GolfTeamPlayerModel is skipped rather than failing the
            // call.
            val teamPlayers =
                players.mapNotNull { it as? GolfTeamPlayerModel }
            try {
                val teamRef = ParseObject.createWithoutData(GolfTeamModel::class.java, teamId)
                val teamPlayerQuery =
                    ParseQueryRunner.find { query: ParseQuery<GolfTeamHandicapModel> ->
                        query.whereEqualTo("golfTeam", teamRef)
                        query.whereContainedIn("player", teamPlayers)
                        query.whereValidOn(today)
                        // The rows reach the grouping step oldest first.
                        query.addAscendingOrder("createdAt")
                    }
                val updateSet = HandicapRows.groupRowsByPlayerDay(teamPlayerQuery)
                if (updateSet.isNotEmpty()) {
                    ParseObject.deleteAll(updateSet)
                }
                Result.success(updateSet)
            } catch (exception: ParseException) {
                Result.failure(AppErrors.ParseFailure(exception))
            }
        }
}
