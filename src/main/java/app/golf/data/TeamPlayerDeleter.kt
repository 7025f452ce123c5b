/*
 * Deletes a team membership record through Parse on the IO dispatcher and returns the outcome as a
 * Result.
 */
package app.golf.data

import app.dto.TeamMembership
import com.parse.ParseException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel

class TeamPlayerDeleter(private val io: CoroutineDispatcher) : PlayerSaver {
  override suspend fun deleteTeamPlayer(membership: TeamMembership): Result<Unit> = withContext(io) {
    // Must be a GolfTeamPlayerModel; a wrong type throws from this cast, outside the try.
    val player = membership as GolfTeamPlayerModel
    try {
      player.delete()
      Result.success(Unit)
    } catch (e: ParseException) {
      Result.failure(AppErrors.ParseFailure(e))
    }
  }
}
