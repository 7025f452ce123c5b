/*
 * Asks the server, through the userRequestToJoinGolfTeam cloud function, to add the user to a
 * team. It then pins the returned player record locally and returns that record as a Result.
 */
package app.golf.data

import com.parse.ParseCloud
import com.parse.ParseException
import com.parse.ParseObject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel

class JoinTeamRepository(private val io: CoroutineDispatcher) : TeamRemoteApi {
    override suspend fun requestJoinTeam(golfTeamId: String): Result<ParseObject?> = withContext(io) {
        try {
            val player: ParseObject? = ParseCloud.callFunction<GolfTeamPlayerModel>(
                "userRequestToJoinGolfTeam",
                mapOf("golfTeamId" to golfTeamId)
            )
            // A null reply still counts as a success, and nothing is pinned.
            if (player != null) {
                // Pinning is best effort; a failure here does not fail the request
                runCatching {
                    // The record is pinned under the "MyGolfTeams" label in the local datastore.
                    player.pin("MyGolfTeams")
                }
            }
            Result.success(player)
        } catch (e: ParseException) {
            Result.failure(AppErrors.ParseFailure(e))
        }
    }
}
