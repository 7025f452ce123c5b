package app.course2

import app.dto.GpsScoreCardSnapshot
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GameModel

/**
 * - Backed by [FetchGpsGameEndpoint] to read the GameModel, which is stored in the [Session]
 *   and turned into a score card.
 */
internal class GpsGameRepository(
    private val io: CoroutineDispatcher,
    private val fetchGpsGame: FetchGpsGameEndpoint,
    private val session: Session,
) : GpsGameService {

    override suspend fun loadGameCard(gameObjectId: String): Result<GpsScoreCardSnapshot?> {
        return withContext(io) {
            // A fetch failure passes through unchanged, and a non-GameModel result gives
            // success(null) without touching the session.
            fetchGpsGame.fetchGame(gameObjectId).map { game ->
                (game as? GameModel)?.also(session::store)?.let(ScorecardWriter::toCard)
            }
        }
    }
}
