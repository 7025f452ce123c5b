/*
 * Queries the Parse backend on the io dispatcher for games that include the current user in any of
 * four player slots. The query can be narrowed by favorite flags or by course, and it leaves out
 * games hidden for that user. Rows are read in pages of 1000 until a short page arrives. A missing
 * user, a null page or a ParseException all come back as failed Results and are never thrown.
 */
package app.game

import app.dto.RoundModel
import com.parse.ParseException
import com.parse.ParseQuery
import com.parse.ParseUser
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.CourseModel
import tw.com.welnenix.android.infrastructure.parseobject.GameModel

class ParseScoreFetcher(
    private val io: CoroutineDispatcher,
) : ScoresFetcher {
    override suspend fun fetchScores(
        tournament: CourseFilter,
    ): Result<List<RoundModel>> = withContext(io) {
        val currentUser = ParseUser.getCurrentUser()
        // A null user or an empty objectId both fail here, before any query is built.
        if (currentUser?.objectId.isNullOrEmpty()) {
            return@withContext Result.failure(ScoringException.NoUserException)
        }

        // Only the Unfiltered filter adds the favorite-flag condition to each player-slot query.
        val isFavoriteRankings = tournament is CourseFilter.Unfiltered
        // This is null for any filter other than ByCourse, so no course condition is added.
        val course = (tournament as? CourseFilter.ByCourse)?.course

        // 使用者可能位於四個玩家欄位中的任一個，各自建立查詢
        val query1 = GameModel.getQuery().apply {
            whereEqualTo("player0", currentUser)
            if (isFavoriteRankings) whereEqualTo("player1Favorite", true)
        }
        val query2 = GameModel.getQuery().apply {
            whereEqualTo("player1", currentUser)
            if (isFavoriteRankings) whereEqualTo("player2Favorite", true)
        }
        val query3 = GameModel.getQuery().apply {
            whereEqualTo("player2", currentUser)
            if (isFavoriteRankings) whereEqualTo("player3Favorite", true)
        }
        val query4 = GameModel.getQuery().apply {
            whereEqualTo("player3", currentUser)
            if (isFavoriteRankings) whereEqualTo("player4Favorite", true)
        }

        // The OR matches a game if any slot holds the user, and the includes load the pointed-to
        // objects along with each row.
        val roundsQuery = ParseQuery.or(listOf(query1, query2, query3, query4)).apply {
            include("scoreCard0")
            include("scoreCard1")
            include("scoreCard0.zone")
            include("scoreCard1.zone")
            include("course")
            include("player0")
            include("player1")
            include("player2")
            include("player3")
            include("selfCreator")
            include("golfTeam")
            include("golfTeam.teamPhoto")
            include("linkedGame")
            // This is the page size, and it must match the 1000 in the loop test below, or paging
            // stops too early or runs on.
            limit = 1000
            skip = 0
            course?.let {
                whereEqualTo("course", it as CourseModel)
            }
            orderByDescending("gameStartTime")
            // This drops games whose hiddenForPlayers list holds the current user's objectId.
            whereNotContainedIn(
                "hiddenForPlayers",
                listOf(currentUser.objectId)
            )
        }

        return@withContext try {
            val rounds = mutableListOf<GameModel>()
            // For example, 2300 rows come as pages of 1000, 1000 and 300, and the short page ends
            // the loop; exactly 2000 rows need a fourth fetch that returns 0.
            do {
                // A null page fails the whole call and drops the rounds gathered so far.
                val returnRounds = roundsQuery.find() ?: return@withContext Result.failure(
                    ScoringException.WrappedScoringException(
                        IllegalStateException("query.find() returned null")
                    )
                )
                rounds.addAll(returnRounds)
                roundsQuery.skip = roundsQuery.skip + 1000
            } while (returnRounds.size == 1000)
            Result.success(rounds)
        } catch (e: ParseException) {
            Result.failure(ScoringException.WrappedScoringException(e))
        }
    }

    companion object
}
