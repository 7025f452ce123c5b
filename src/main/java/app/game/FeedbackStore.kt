/*
 * Records the current user's feedback and stars on a game, looking it up only among local objects
 * and queueing the save; a ParseException becomes a failed Result.
 */
package app.game

import com.parse.ParseException
import com.parse.ParseUser
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GameModel

/** Parse-backed implementation of [CaddyFeedbackSubmitter]. */
class FeedbackStore(
    private val io: CoroutineDispatcher,
) : CaddyFeedbackSubmitter {
    override suspend fun saveFeedback(gameId: String, feedback: String, stars: Float): Result<Unit> =
        withContext(io) {
            try {
                val query = GameModel.getQuery()
                // Restricts the lookup to the "MyScores" pin that ScorePinStore fills, so a game
                // not pinned there is not found.
                query.fromPin("MyScores")
                val model = query.get(gameId)
                model.setFeedbackForPlayer(ParseUser.getCurrentUser(), feedback, stars)
                // saveEventually only queues the save, so success here does not mean the server
                // has stored it yet.
                model.saveEventually()
                Result.success(Unit)
            } catch (e: ParseException) {
                Result.failure(ScoringException.WrappedScoringException(e))
            }
        }
}
