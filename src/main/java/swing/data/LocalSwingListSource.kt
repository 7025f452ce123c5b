package swing.data

import android.content.Context
import com.parse.ParseException
import com.parse.ParseQuery
import com.parse.ParseUser
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.io.File
import tw.com.welnenix.android.infrastructure.parseobject.SwingEntity
import app.golf.ui.AppUtils

/**
 * Assembles the local time-ordered swing list.
 *
 * Loads the current user's swings that have a "recordDate" (newest first), then filters in-memory
 * to keep only those whose video file can still be found on this device.
 */
class LocalSwingListSource(
    private val context: Context,
    private val io: CoroutineDispatcher,
) : SwingListSource {

    override suspend fun loadSwingsWithVideo(): Result<List<SwingEntity>> =
        withContext(io) {
            val user = ParseUser.getCurrentUser()
            if (user == null || user.objectId.isNullOrEmpty()) {
                // A missing user or empty objectId fails before any query, so no query ever runs
                // without an owner.
                return@withContext Result.failure(SwingException.NoUserException)
            }

            try {
                val query = ParseQuery.getQuery(SwingEntity::class.java)
                query.whereExists("recordDate")
                query.orderByDescending("recordDate")
                query.whereEqualTo("owner", user)
                // Only the newest 1000 dated swings are fetched; older ones never reach the file
                // check, so the result can hold fewer than its cap.
                query.limit = MAX_FETCH
                val fetchedList = query.find()

                // Records whose video exists in neither directory are dropped, so an empty list
                // can mean either no swings or no local files.
                val filteredList = fetchedList.filter { item ->
                    locateFile(item.swingVideoPath) != null
                }

                Result.success(filteredList)
            } catch (e: ParseException) {
                Result.failure(SwingException.WrappedSwingException(e))
            }
        }

    /** Looks for the file in the app directory first, then in the public directory. */
    private fun locateFile(name: String): File? {
        // The app directory is checked before the public one, so a name present in both resolves
        // to the app copy.
        val inApp = File(AppUtils.getMoviesAppDirectory(context), name)
        if (inApp.exists()) return inApp

        val inPub = File(AppUtils.getPublicMoviesDirectory(), name)
        return if (inPub.exists()) inPub else null
    }

    companion object {
        /** Maximum number of swings fetched in one query. */
        private const val MAX_FETCH = 1000
    }
}
