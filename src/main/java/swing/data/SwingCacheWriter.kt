/*
 * Writes swing records into the local Parse datastore under the "MySwings" pin label on the
 * injected dispatcher, and returns any failure as a Result instead of throwing.
 */
package swing.data

import com.parse.ParseObject
import app.dto.SwingRecord
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException
import tw.com.welnenix.android.infrastructure.parseobject.SwingEntity

// Pins the given swings to local storage.
class SwingCacheWriter(
    private val io: CoroutineDispatcher,
) : CacheSwingsEndpoint {

    override suspend fun cacheSwings(swingVideos: List<SwingRecord>): Result<Unit> =
        withContext(io) {
            try {
                // Records that are not SwingEntity are dropped without notice, so a mixed list
                // pins only its entities.
                val entities = swingVideos.filterIsInstance<SwingEntity>()
                ParseObject.pinAll("MySwings", entities)
                Result.success(Unit)
            } catch (e: Exception) {
                // Rethrown so that coroutine cancellation is not reported as a failed Result.
                if (e is CancellationException) throw e
                Result.failure(SwingException.WrappedSwingException(e))
            }
        }
}
