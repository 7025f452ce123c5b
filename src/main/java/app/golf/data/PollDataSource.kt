/*
 * Loads polls for a player's team that the player has not read and that were created after the
 * player joined. The Parse query runs on the io dispatcher, and the found list or a Parse error is
 * wrapped in a Result.
 */
package app.golf.data

import app.dto.TeamMembership
import com.parse.ParseException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel
import tw.com.welnenix.android.infrastructure.parseobject.PollModel

class PollDataSource(
    private val io: CoroutineDispatcher,
) : PollCommentsRemote {

    override suspend fun getPolls(
        membership: TeamMembership?,
    ) = withContext(io) {
        val player = membership as GolfTeamPlayerModel
        try {
            val query = PollModel.getQuery()
            query.whereEqualTo("golfTeam", player.golfTeam)
            query.include("golfTeam")
            // Skips polls whose readPlayers array already holds this player.
            query.whereNotContainedIn("readPlayers", listOf(player))
            query.whereGreaterThan("createdAt", player.joinedTeamAt)
            return@withContext Result.success(query.find())
        } catch (e: ParseException) {
            return@withContext Result.failure(AppErrors.ParseFailure(e))
        }
    }
}
