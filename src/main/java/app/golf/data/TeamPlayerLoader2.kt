/*
 * Loads handicap records for chosen players of one team. It keeps the GolfTeamPlayerModel items
 * from the input, builds a pointer to the team from its id, and lets ParseQueryRunner.find run a
 * query set up by buildTeamPlayerQuery; the records come back in Result.success, and a
 * ParseException becomes AppErrors.ParseFailure.
 */
package app.golf.data

import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseQuery
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamHandicapModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel

class TeamPlayerLoader2(
    private val io: CoroutineDispatcher
) : PlayerHandicapLoader {
    override suspend fun loadTeamPlayers(teamId: String, players: List<Any?>): Result<Any?> = withContext(io) {
        val mappedPlayers: MutableList<GolfTeamPlayerModel> = mutableListOf()
        players.forEach { player ->
            if (player is GolfTeamPlayerModel) {
                mappedPlayers.add(player)
            }
        }

        try {
            // createWithoutData builds a pointer from the objectId without fetching it, which is
            // all the equality constraint on "golfTeam" needs.
            val model: GolfTeamModel = ParseObject.createWithoutData(GolfTeamModel::class.java, teamId)
            val query = ParseQueryRunner.find<GolfTeamHandicapModel> {
                buildTeamPlayerQuery(model, mappedPlayers, it)
            }
            Result.success(query)
        } catch (error: ParseException) {
            Result.failure(AppErrors.ParseFailure(error))
        }
    }

    /**
     * Fills in the passed query: includes the team, the player and the player's user so they come
     * back fetched, keeps only rows for this team and the given players, and sorts by validFrom,
     * oldest first.
     */
    private fun buildTeamPlayerQuery(
        model: GolfTeamModel,
        players: List<GolfTeamPlayerModel>,
        query: ParseQuery<GolfTeamHandicapModel>
    ): Unit {
        query.include("golfTeam")
        query.include("player")
        query.include("player.user")
        query.whereEqualTo("golfTeam", model)
        query.whereContainedIn("player", players)
        query.addAscendingOrder("validFrom")
        return Unit
    }
}
