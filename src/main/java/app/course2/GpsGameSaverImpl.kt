/*
 * Writes a score-card snapshot onto the game held in the session and saves it, all on the given
 * dispatcher.
 */
package app.course2

import app.dto.GpsScoreCardSnapshot
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class GpsGameSaverImpl(
    private val io: CoroutineDispatcher,
    private val session: Session,
) : GpsGameSaver {
    override suspend fun saveGame(snapshot: GpsScoreCardSnapshot): Result<Unit> = withContext(io) {
        // With no loaded game, nothing is written and a failed Result is returned.
        val model = session.game ?: return@withContext Result.failure(IllegalStateException("no gps game loaded"))
        runCatching {
            ScorecardWriter.applyCardScores(model, snapshot)
            model.save()
        }
    }
}
