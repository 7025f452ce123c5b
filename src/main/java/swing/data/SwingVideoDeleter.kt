/*
 * Removes a swing's Parse record and then its video file from both the app's movies directory and
 * the public movies directory, on the injected dispatcher.
 */
package swing.data

import android.content.Context
import com.parse.ParseException
import app.dto.SwingRecord
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import app.golf.ui.AppUtils
import java.io.File
import tw.com.welnenix.android.infrastructure.parseobject.SwingEntity

// Delete a swing-video record and its internal and public video files.
class SwingVideoDeleter(
    private val context: Context,
    private val io: CoroutineDispatcher,
) : DeleteSwingVideoEndpoint {

    override suspend fun deleteSwingVideo(swingVideo: SwingRecord): Result<Unit> =
        withContext(io) {
            val swing = swingVideo as SwingEntity
            // backup swingVideoPath
            val swingVideoPath: String = swing.swingVideoPath
            // The record goes first. If its deletion throws ParseException, neither file is
            // touched and the failure is returned.
            try {
                // delete swing meta data
                swing.delete()
                // delete swing video file
                val videoInternalFile = File(AppUtils.getMoviesAppDirectory(context), swingVideoPath)
                // The same relative path is tried in each directory. A missing file is skipped,
                // and the boolean from delete() is ignored, so a file that fails to delete still
                // yields success.
                if (videoInternalFile.exists()) {
                    videoInternalFile.delete()
                }

                val videoExternalFile = File(AppUtils.getPublicMoviesDirectory(), swingVideoPath)
                if (videoExternalFile.exists()) {
                    videoExternalFile.delete()
                }

                Result.success(Unit)
            } catch (e: ParseException) {
                Result.failure(SwingException.WrappedSwingException(e))
            }
        }
}
