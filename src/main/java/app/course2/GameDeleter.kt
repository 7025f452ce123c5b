/*
 * Deletes a stored game record by id on the given dispatcher and returns a failed Result for Parse
 * errors instead of throwing them.
 */
package app.course2

import com.parse.ParseException
import com.parse.ParseObject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GameModel

class GameDeleter(private val io: CoroutineDispatcher) : DeleteGpsGameEndpoint {
    override suspend fun deleteGame(gameId: String): Result<Unit> = withContext(io) {
        try {
            // Builds an id-only reference, so the delete needs no fetch of the record first.
            ParseObject.createWithoutData(GameModel::class.java, gameId).delete()
            Result.success(Unit)
        } catch (e: ParseException) {
            Result.failure(RepositoryException.WrappedException(e))
        }
    }
}
