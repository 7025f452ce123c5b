/*
 * Removes one prize from a team tournament on the io dispatcher: the tournament is fetched by id,
 * the prize is deleted from it, the change is saved, and the object is then pinned locally under
 * the "TeamTournament" name.
 */
package app.golf.data

import com.parse.ParseException
import com.parse.ParseObject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamTournamentModel

class TeamTournamentPrizeStore(
    private val io: CoroutineDispatcher,
) : TournamentPrizeSource {
    override suspend fun deletePrize(
        teamTournamentId: String,
        prizeId: Int,
    ): Result<Unit> =
        withContext(io) {
            try {
                // Fetched first, as deletePrize reads the stored prize list.
                val team = ParseObject.createWithoutData(GolfTeamTournamentModel::class.java, teamTournamentId)
                team.fetch<GolfTeamTournamentModel>()
                team.deletePrize(prizeId)
                // Saving after the delete stores the shortened prize list; a ParseException from
                // the fetch or the save ends as a failed Result.
                team.save()
                // A failed local pin does not fail the delete.
                runCatching { team.pin("TeamTournament") }
                Result.success(Unit)
            } catch (exception: ParseException) {
                Result.failure(AppErrors.ParseFailure(exception))
            }
        }
}
