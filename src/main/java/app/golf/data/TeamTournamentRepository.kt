/*
 * Pins one team tournament into the local Parse datastore under the TeamTournament label on the
 * given dispatcher, turning a ParseException into AppErrors.ParseFailure.
 */
package app.golf.data

import app.dto.GameModel2
import com.parse.ParseException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamTournamentModel

class TeamTournamentRepository(
    private val io: CoroutineDispatcher,
) : TeamTournamentSource {
    override suspend fun pinTeamTournament(tournament: GameModel2): Result<Unit> =
        withContext(io) {
            // A tournament that is not a GolfTeamTournamentModel makes this cast throw before the
            // try block.
            val teamTournament = tournament as GolfTeamTournamentModel
            try {
                teamTournament.pin("TeamTournament")
                Result.success(Unit)
            } catch (error: ParseException) {
                Result.failure(AppErrors.ParseFailure(error))
            }
        }
}
