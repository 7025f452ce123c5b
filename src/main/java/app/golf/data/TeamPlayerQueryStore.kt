/*
 * Loads one team's players on the io dispatcher with a single Parse query, and returns them in a
 * Result, with a ParseException wrapped as a failure.
 */
package app.golf.data

import com.parse.ParseException
import com.parse.ParseObject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel

class TeamPlayerQueryStore(
    private val io: CoroutineDispatcher,
) : TeamPlayerQuerySource {
    override suspend fun fetchTeamPlayers(teamId: String): Result<List<GolfTeamPlayerModel>> =
        withContext(io) {
            try {
                val query = GolfTeamPlayerModel.getQuery()
                // The team is matched by a pointer built from its id alone, so the team needs no
                // fetch first.
                query.whereEqualTo("golfTeam", ParseObject.createWithoutData(GolfTeamModel::class.java, teamId))
                query.whereContainedIn(
                    "status",
                    listOf(
                        "ACTIVE",
                        "USER_ACCEPTANCE_PENDING",
                        "ADMIN_ACCEPTANCE_PENDING",
                    ),
                )
                // These includes fill in the team and both user pointers on each returned player.
                query.include("golfTeam")
                query.include("user")
                query.include("cachedUser")
                // The newest joiners come first, and at most 1000 rows come back.
                query.addDescendingOrder("joinedTeamAt")
                query.setLimit(1000)
                Result.success(query.find())
            } catch (exception: ParseException) {
                Result.failure(AppErrors.ParseFailure(exception))
            }
        }
}
