/*
 * Pins the game objects from a list under the "MyScores" label that FeedbackStore queries, on the
 * injected dispatcher.
 */
package app.game

import com.parse.ParseObject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GameModel
import java.util.concurrent.CancellationException

/** Parse-backed implementation of [ScorePinGateway]. */
class ScorePinStore(
    private val io: CoroutineDispatcher,
) : ScorePinGateway {
    override suspend fun pinScores(objects: List<Any>): Result<Unit> =
        withContext(io) {
            try {
                // Items that are not GameModel are dropped silently.
                val models = objects.filterIsInstance<GameModel>()
                ParseObject.pinAll("MyScores", models)
                Result.success(Unit)
            } catch (ce: CancellationException) {
                throw ce
            } catch (e: Exception) {
                Result.failure(ScoringException.WrappedScoringException(e))
            }
        }
}
