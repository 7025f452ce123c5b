/*
 * Pins golf team player objects, then each player's team, into the local Parse datastore under the
 * MyGolfTeams label on the given dispatcher.
 */
package app.golf.data

import com.parse.ParseObject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel

class GolfTeamPinRepository(
    private val io: CoroutineDispatcher,
) : TeamPollApi {
    override suspend fun pinTeamPlayers(players: List<Any>, pinLocally: Boolean): Result<Unit> =
        withContext(io) {
            // Non-player elements are skipped; teams are pinned even when pinLocally is false, and
            // the result is success because every failure is caught.
            val typedPlayers = players.mapNotNull { it as? GolfTeamPlayerModel }
            if (pinLocally) {
                runCatching {
                    ParseObject.pinAll("MyGolfTeams", typedPlayers)
                }
            }
            // Failures while pinning a single team are ignored so the remaining teams still get pinned.
            typedPlayers.forEach { player ->
                runCatching {
                    player.golfTeam?.pin("MyGolfTeams")
                }
            }
            Result.success(Unit)
        }
}
