/*
 * Encrypts the file at the given path rather than downloading anything, using the stored
 * encryption key. The output is written beside the input with a .jpg suffix, so /x/a becomes
 * /x/a.jpg. The result is always a success holding whether encryption ran: a null path or an error
 * gives false.
 */
package app.course2

import android.util.Log
import app.golf.ui.AppUtils
import app.golf.ui.Preferences
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class ImageDownloader(
    private val io: CoroutineDispatcher
) : EncryptCourseImageEndpoint {
    override suspend fun downloadImage(path: String?): Result<Boolean> {
        return withContext(io) {
            path ?: return@withContext Result.success(false)
            val key = Preferences.encryptionKey()
            val newPath = "$path.jpg"
            try {
                AppUtils.encryptFile(path, newPath, key)
                Result.success(true)
            } catch (e: Exception) {
                // Cancellation is rethrown so that the coroutine still cancels instead of
                // reporting false.
                if (e is CancellationException) throw e
                Log.e(TAG, "Exception : $e")
                Result.success(false)
            }
        }
    }

    companion object {

        private val TAG by lazy { ImageDownloader::class.java.name }
    }
}
