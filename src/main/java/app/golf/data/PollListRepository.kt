/*
 * Loads a team's polls from Parse on the given dispatcher, newest first. The same query includes
 * the author, last-edit admin and end admin pointers, each with its user, plus the team, so
 * callers can read them without further fetches. It returns the list as a success, or wraps a
 * ParseException as a failure.
 */
package app.golf.data

import app.dto.GolfTeam
import com.parse.ParseException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamModel
import tw.com.welnenix.android.infrastructure.parseobject.PollModel

class PollListRepository(
    private val io: CoroutineDispatcher,
) : TeamPollsLoader {
    override suspend fun fetchTeamPolls(team: GolfTeam?): Result<List<PollModel>> =
        withContext(io) {
            // The cast is outside the try, so a null or non-GolfTeamModel team throws instead of
            // giving a failure Result.
            val model = team as GolfTeamModel

            return@withContext try {
                val getOrdinaryPostsQuery = PollModel.getQuery()
                getOrdinaryPostsQuery.whereEqualTo("golfTeam", model)
                getOrdinaryPostsQuery.addDescendingOrder("createdAt")
                getOrdinaryPostsQuery.include("author")
                // Dotted paths fetch the pointer nested inside the included object, in this case
                // the author's user.
                getOrdinaryPostsQuery.include("author.user")
                getOrdinaryPostsQuery.include("lastEditAdmin")
                getOrdinaryPostsQuery.include("lastEditAdmin.user")
                getOrdinaryPostsQuery.include("endAdmin")
                getOrdinaryPostsQuery.include("endAdmin.user")
                getOrdinaryPostsQuery.include("golfTeam")
                // At most 1000 polls are returned.
                getOrdinaryPostsQuery.limit = 1000
                val result = getOrdinaryPostsQuery.find()
                Result.success(result)
            } catch (e: ParseException) {
                Result.failure(AppErrors.ParseFailure(e))
            }
        }
}
