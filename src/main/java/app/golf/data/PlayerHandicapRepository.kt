/*
 * Looks up the latest handicap record for one team player on the io dispatcher, returning null
 * when none is found and a ParseFailure for other Parse errors.
 */
package app.golf.data

import app.dto.TeamMembership
import com.parse.ParseException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamHandicapModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel

internal class PlayerHandicapRepository(private val io: CoroutineDispatcher) : PlayerHandicapApi {
    override suspend fun loadPlayerHandicap(membership: TeamMembership): Result<GolfTeamHandicapModel?> =
        withContext(io) {
            // Callers must pass a GolfTeamPlayerModel; any other membership type throws
            // ClassCastException here, outside the try.
            val player = membership as GolfTeamPlayerModel
            try {
                val query = GolfTeamHandicapModel.getQuery().apply {
                    whereEqualTo("golfTeam", player.golfTeam)
                    whereEqualTo("player", player)
                    // Newest validFrom first, so `first` yields the latest record; whereExists
                    // skips records with no handicap value.
                    addDescendingOrder("validFrom")
                    whereExists("handicap")
                }
                Result.success(query.first)
            } catch (e: ParseException) {
                // No handicap recorded yet is not an error
                when (e.code) {
                    ParseException.OBJECT_NOT_FOUND -> Result.success(null)
                    else -> Result.failure(AppErrors.ParseFailure(e))
                }
            }
        }
}
