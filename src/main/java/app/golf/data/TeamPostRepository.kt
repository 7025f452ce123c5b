/*
 * Fetches up to 1000 posts of one team, latest postDate first, on the IO dispatcher. Authors,
 * last-editing admins and the team are loaded in the same request, and the outcome is wrapped in a
 * Result.
 */
package app.golf.data

import app.dto.GolfTeam
import com.parse.ParseException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamModel
import tw.com.welnenix.android.infrastructure.parseobject.PostModel

class TeamPostRepository(private val io: CoroutineDispatcher) : PollOptionRemote {
    override suspend fun fetchPosts(team: GolfTeam?): Result<List<PostModel>> = withContext(io) {
        // This cast runs before the try, so a null team throws instead of yielding a failure
        // Result.
        val golfTeam = team as GolfTeamModel
        try {
            Result.success(
                PostModel.getQuery().apply {
                    whereEqualTo("golfTeam", golfTeam)
                    addDescendingOrder("postDate")
                    include("author")
                    // The dotted paths also load the user behind each author and admin pointer.
                    include("author.user")
                    include("lastEditAdmin")
                    include("lastEditAdmin.user")
                    include("golfTeam")
                    limit = 1000
                }.find()
            )
        } catch (e: ParseException) {
            Result.failure(AppErrors.ParseFailure(e))
        }
    }
}
