/*
 * Loads unread posts for a player's team on the io dispatcher and returns the found list, or a
 * Parse error, as a Result.
 */
package app.golf.data

import app.dto.TeamMembership
import com.parse.ParseException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel
import tw.com.welnenix.android.infrastructure.parseobject.PostModel

class PostDataSource(
    private val io: CoroutineDispatcher,
) : PollRemoteLoader {

    override suspend fun getPosts(
        membership: TeamMembership?,
    ) = withContext(io) {
        val player = membership as GolfTeamPlayerModel
        try {
            val query = PostModel.getQuery()
            query.whereEqualTo("golfTeam", player.golfTeam)
            query.include("golfTeam")
            query.whereNotContainedIn("readPlayers", listOf(player))
            // Unlike polls, posts are filtered by postDate, so only posts dated after the player
            // joined the team are returned.
            query.whereGreaterThan("postDate", player.joinedTeamAt)
            return@withContext Result.success(query.find())
        } catch (e: ParseException) {
            return@withContext Result.failure(AppErrors.ParseFailure(e))
        }
    }
}
