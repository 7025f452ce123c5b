/*
 * Saves a game, which must be a GolfTeamTournamentModel, on the injected dispatcher and reports
 * Unit or an AppErrors.ParseFailure.
 */
package app.golf.data

import app.dto.GameModel2
import com.parse.ParseException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamTournamentModel

class TournamentSaver(
    private val io: CoroutineDispatcher
) : HandicapListApi {
    override suspend fun saveTournament(game: GameModel2): Result<Unit> = withContext(io) {
        // The cast is outside the try, so any other GameModel2 throws ClassCastException to the
        // caller.
        val tournament = game as GolfTeamTournamentModel
        try {
            tournament.save()
            Result.success(Unit)
        } catch (error: ParseException) {
            Result.failure(AppErrors.ParseFailure(error))
        }
    }
}
