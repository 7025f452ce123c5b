/*
 * Loads a player's team tournaments, newest tournamentDate first, either from the "TeamTournament"
 * local pin or from the server. Server results are pinned under that label so a later fromPin call
 * can read them offline. The include calls fetch the course, up to four players and both score
 * cards with their zones in the same query.
 */
package app.golf.data

import app.dto.TeamMembership
import com.parse.ParseException
import com.parse.ParseObject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamTournamentModel

class ParseTeamTournamentDataSource(private val io: CoroutineDispatcher) : TeamTournamentDataSource {
    override suspend fun fetchTeamTournaments(
        player: TeamMembership,
        fromPin: Boolean
    ): Result<List<GolfTeamTournamentModel>> =
        withContext(io) {
            val teamPlayer = player as GolfTeamPlayerModel
            try {
                // golfTeam must be set; otherwise the !! throws a NullPointerException, which the
                // ParseException catch does not handle.
                val query = teamPlayer.golfTeam!!.golfTeamTournamentsRelation.query
                query.addDescendingOrder("tournamentDate")
                query.include("course")
                query.include("games.player0")
                query.include("games.player1")
                query.include("games.player2")
                query.include("games.player3")
                query.include("games.scoreCard0")
                query.include("games.scoreCard1")
                query.include("games.scoreCard0.zone")
                query.include("games.scoreCard1.zone")

                // This must come before find, so the query reads the local datastore instead of
                // the network.
                if (fromPin) query.fromPin("TeamTournament")
                val tournaments = query.find()
                if (!fromPin) {
                    // Cache the fetched tournaments locally; pinning failures are ignored
                    try {
                        ParseObject.pinAll("TeamTournament", tournaments)
                        Result.success(Unit)
                    } catch (e: Throwable) {
                        Result.failure<Unit>(e)
                    }
                }
                // This is reached for both sources. A failed pinAll still returns the fetched
                // tournaments.
                Result.success(tournaments)
            } catch (e: ParseException) {
                Result.failure(AppErrors.ParseFailure(e))
            }
        }
}
