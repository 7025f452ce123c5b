/*
 * Loads the team player with its golfTeam included, then calls the userRequestToJoinGolfTeam cloud
 * function with that team's id. Both blocking Parse calls run on the injected dispatcher.
 */
package app.golf.data

import com.parse.ParseCloud
import com.parse.ParseException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel

/** Asks a team's administrators again to answer a member's join request. */
class JoinRequestReminder(private val io: CoroutineDispatcher) : PostApi {
    override suspend fun informAdmin(golfTeamPlayerId: String): Result<Unit> = withContext(io) {
        try {
            // The include loads the team with the player, so golfTeam.objectId is readable without
            // a second fetch.
            val player = GolfTeamPlayerModel.getQuery().include("golfTeam").get(golfTeamPlayerId)
            ParseCloud.callFunction<Any?>("userRequestToJoinGolfTeam", mapOf("golfTeamId" to player.golfTeam.objectId))
            Result.success(Unit)
        } catch (e: ParseException) {
            // Only a ParseException becomes a failure; the cloud function's return value is
            // discarded.
            Result.failure(AppErrors.ParseFailure(e))
        }
    }
}
