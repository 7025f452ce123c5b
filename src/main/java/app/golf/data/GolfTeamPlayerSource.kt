/*
 * Saves a team membership to Parse on the IO dispatcher, wrapping the outcome in a Result.
 */
package app.golf.data

import app.dto.TeamMembership
import com.parse.ParseException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel

class GolfTeamPlayerSource(
    private val io: CoroutineDispatcher,
) : TournamentLoader {

    override suspend fun savePlayer(player: TeamMembership): Result<Unit> =
        withContext(io) {
            try {
                (player as GolfTeamPlayerModel).save()
                Result.success(Unit)
            } catch (e: ParseException) {
                Result.failure(AppErrors.ParseFailure(e))
            }
        }
}
