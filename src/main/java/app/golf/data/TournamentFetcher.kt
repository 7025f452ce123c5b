/*
 * Fetches one GolfTeamTournamentModel by objectId on the injected dispatcher, with its course and
 * games pointers included, returning it or an AppErrors.ParseFailure.
 */
package app.golf.data

import com.parse.ParseException
import com.parse.ParseQuery
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamTournamentModel

class TournamentFetcher(
    private val io: CoroutineDispatcher
) : HandicapRepoApi {
    override suspend fun fetchTournament(tournamentId: String): Result<GolfTeamTournamentModel> = withContext(io) {
        try {
            val query: ParseQuery<GolfTeamTournamentModel> = GolfTeamTournamentModel.getQuery()
            query.include("course")
            query.include("games")
            // get throws ParseException when no object has this id, so a missing tournament ends
            // up as a failed Result.
            val result = query.get(tournamentId)
            Result.success(result)
        } catch (error: ParseException) {
            Result.failure(AppErrors.ParseFailure(error))
        }
    }
}
