/*
 * Runs two Parse Cloud functions on the io dispatcher. One updates a team player's title, name,
 * reconnected user or admin flag and returns the updated record. The other inactivates a player.
 * Both turn a ParseException into a failed Result rather than throwing.
 */
package app.golf.data

import com.parse.ParseCloud
import com.parse.ParseException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel

class TeamPlayerRepository(private val io: CoroutineDispatcher) :
    TeamPlayerUpdater, InactivateTeamPlayerUseCase {

    override suspend fun updatePlayer(
        golfTeamPlayerId: String,
        reconnectUserId: String?,
        titleInTeam: String,
        realName: String?,
        isSetToAdmin: Boolean?
    ): Result<GolfTeamPlayerModel> = withContext(io) {
        try {
            val params = mutableMapOf<String, Any>(
                "golfTeamPlayerId" to golfTeamPlayerId,
                "titleInTeam" to titleInTeam,
            )

            // Optional values are added only when non-null, so the map never carries a null.
            // Example: with realName null and isSetToAdmin false, the call sends golfTeamPlayerId,
            // titleInTeam and isSetToAdmin only.
            reconnectUserId?.let { params["reconnectUserId"] = it }
            realName?.let { params["realName"] = it }
            isSetToAdmin?.let { params["isSetToAdmin"] = it }
            val player = ParseCloud.callFunction<GolfTeamPlayerModel>(
                "updateGolfTeamPlayerWithData",
                params
            )

            // Best-effort local cache; a pin failure is ignored.
            runCatching { player.pin("TeamMembers") }

            Result.success(player)
        } catch (e: ParseException) {
            Result.failure(AppErrors.ParseFailure(e))
        }
    }

    /** Takes the player out of the team (status inactive, no longer an admin); an admin's call only. */
    override suspend fun invoke(golfTeamPlayerId: String): Result<Unit> = withContext(io) {
        try {
            // The returned Boolean is discarded; success means only that the call did not throw.
            ParseCloud.callFunction<Boolean>("inactivateGolfTeamPlayerWithData", mapOf("golfTeamPlayerId" to golfTeamPlayerId))
            Result.success(Unit)
        } catch (e: ParseException) {
            Result.failure(AppErrors.ParseFailure(e))
        }
    }
}
