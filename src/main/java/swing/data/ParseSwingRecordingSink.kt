/*
 * Builds a new swing record for the current Parse user, queues it for upload and pins it locally
 * under "MySwings"; the returned Result reflects only the pin.
 */
package swing.data

import com.parse.ParseACL
import com.parse.ParseException
import com.parse.ParseUser
import java.util.Date
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.SwingEntity

class ParseSwingRecordingSink(
    private val io: CoroutineDispatcher,
) : SwingRecordingSink {

    override suspend fun saveSwingRecording(
        title: String,
        direction: String,
        videoPath: String,
    ): Result<Unit> = withContext(io) {
        val currentUser = ParseUser.getCurrentUser()
        val entity = SwingEntity().apply {
            setInstallation()
            setOwner(currentUser)
            swingTitle = title
            swingNote = ""
            // Setting recordDate lets the record match the whereExists("recordDate") query in
            // LocalSwingListSource.
            recordDate = Date()
            swingRecordDirection = direction
            swingVideoPath = videoPath
            // With no current user the record gets a default ACL rather than one scoped to that
            // user.
            acl = if (currentUser != null) ParseACL(currentUser) else ParseACL()
        }
        entity.saveEventually()
        try {
            entity.pin("MySwings")
            Result.success(Unit)
        } catch (e: ParseException) {
            Result.failure(SwingException.WrappedSwingException(e))
        }
    }
}
