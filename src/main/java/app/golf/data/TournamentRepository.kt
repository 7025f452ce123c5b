/*
 * Deletes a tournament on Parse by id on the io dispatcher, returning a failed Result on
 * ParseException.
 */
package app.golf.data

import com.parse.ParseException
import com.parse.ParseObject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamTournamentModel

class TournamentRepository(
    private val io: CoroutineDispatcher
) : TournamentDeleter {

    override suspend fun deleteTournament(tournamentId: String): Result<Unit> = withContext(io) {
        try {
            // A pointer holding only the id is enough to delete; the object is never fetched
            // first.
            val tournament = ParseObject.createWithoutData(GolfTeamTournamentModel::class.java, tournamentId)
            tournament.delete()
            Result.success(Unit)
        } catch (e: ParseException) {
            Result.failure(AppErrors.ParseFailure(e))
        }
    }
}
