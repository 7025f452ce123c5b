/*
 * Takes a game from the local MyScores pin by its object id and queues it with saveEventually, to
 * be saved to the server when possible.
 */
package app.course2

import com.parse.ParseException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GameModel

class ScoreSyncRepository(
    private val io: CoroutineDispatcher
) : EndGpsTempGameEndpoint {
    override suspend fun saveScore(gameObjectId: String?): Result<Unit> {
        return withContext(io) {
            try {
                val query = GameModel.getQuery()
                query.fromPin("MyScores")
                // Success only means the save was queued. A game missing from the pin throws
                // ParseException, which becomes a wrapped failure.
                query.get(gameObjectId).saveEventually()
                Result.success(Unit)
            } catch (e: ParseException) {
                Result.failure(RepositoryException.WrappedException(e))
            }
        }
    }
}
