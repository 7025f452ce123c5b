/*
 * Queries the players belonging to one team on the io dispatcher and returns them in a Result,
 * mapping ParseException to an app failure.
 */
package app.golf.data

import app.dto.GolfTeam
import com.parse.ParseException
import com.parse.ParseQuery
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel

/**
 * [TeamPlayersSource] backed by Parse: loads the players of a team, with
 * their users included, on [io].
 */
class TeamPlayersRepository(
    private val io: CoroutineDispatcher,
) : TeamPlayersSource {

    override suspend fun loadTeamPlayers(team: GolfTeam?): Result<List<GolfTeamPlayerModel>> =
        withContext(io) {
            val model = team as GolfTeamModel
            try {
                val q: ParseQuery<GolfTeamPlayerModel> = GolfTeamPlayerModel.getQuery()
                // Including user makes each player's user object come back with data in the same
                // query.
                q.include("user")
                q.whereEqualTo("golfTeam", model)
                // find blocks until the server answers, which is why this runs under
                // withContext(io); no matches give an empty list.
                Result.success(q.find())
            } catch (e: ParseException) {
                Result.failure(AppErrors.ParseFailure(e))
            }
        }
}
