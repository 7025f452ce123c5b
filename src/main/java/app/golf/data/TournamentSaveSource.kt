/*
 * Renames and re-dates a tournament on Parse, moves its games' start times to the new date, then
 * saves and locally pins it.
 */
package app.golf.data

import com.parse.ParseException
import com.parse.ParseObject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.util.Date
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamTournamentModel

class TournamentSaveSource(
    private val io: CoroutineDispatcher,
) : PollUpdateRemote {

    override suspend fun saveTournament(tournamentId: String, tournamentName: String, tournamentDate: Date): Result<Unit> =
        withContext(io) {
            try {
                val tournament = ParseObject.createWithoutData(
                    GolfTeamTournamentModel::class.java,
                    tournamentId,
                )
                // Fetching first loads the stored fields so saving keeps them.
                tournament.fetch<GolfTeamTournamentModel>()
                tournament.tournamentName = tournamentName
                tournament.tournamentDate = tournamentDate

                for (game in tournament.games) {
                    game.gameStartTime = tournamentDate
                    // A game that fails to save is skipped so the rest and the tournament still
                    // save; games saved here stay changed even if the tournament save then fails.
                    runCatching { game.save() }
                }

                tournament.save()
                runCatching { tournament.pin("TeamTournament") }
                Result.success(Unit)
            } catch (e: ParseException) {
                Result.failure(AppErrors.ParseFailure(e))
            }
        }
}
