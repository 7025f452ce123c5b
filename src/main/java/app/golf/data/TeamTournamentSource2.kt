/*
 * Lists a team's tournaments through the team's tournaments relation, queried on the IO
 * dispatcher, newest first, and optionally pins them locally.
 */
package app.golf.data

import com.parse.ParseException
import com.parse.ParseObject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamTournamentModel

/** Parse teamTournament 來源。 */
class TeamTournamentSource2(
    private val io: CoroutineDispatcher,
) : GameRepoApi {

    override suspend fun loadTeamTournaments(
        teamId: String,
        preferLiveServer: Boolean,
    ): Result<List<GolfTeamTournamentModel>> =
        withContext(io) {
            try {
                // A pointer holding only the id is enough to build the relation query, so the team
                // is not fetched first.
                val team = ParseObject.createWithoutData(GolfTeamModel::class.java, teamId)
                val query = team.golfTeamTournamentsRelation.query
                addTournamentQueryDefaults(query)
                query.addDescendingOrder("tournamentDate")
                // Caps the result at 1000 tournaments; because sorting is by descending date, any
                // beyond that are the oldest ones.
                query.limit = 1000
                val results = query.find()
                // 從伺服器取得時順便釘到本機資料庫，失敗不影響結果
                if (preferLiveServer) {
                    runCatching { ParseObject.pinAll("TeamTournament", results) }
                }
                Result.success(results)
            } catch (e: ParseException) {
                Result.failure(AppErrors.ParseFailure(e))
            }
        }
}
