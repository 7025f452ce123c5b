/*
 * Applies title, content, sticky flag, last-edit admin and edit time to a post, then saves it on
 * the io dispatcher. On a ParseException it still queues a deferred save but reports failure.
 */
package app.golf.data

import app.dto.ClubModel
import com.parse.ParseException
import com.parse.ParseObject
import java.util.Date
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel
import tw.com.welnenix.android.infrastructure.parseobject.PostModel

class PostUpdater(
    private val io: CoroutineDispatcher,
) : PostEditor {

    override suspend fun updatePost(
        club: ClubModel?,
        title: String,
        content: String,
        sticky: Boolean,
        lastEditAdminId: String,
    ): Result<Unit> = withContext(io) {
        // The cast and setters run outside the try, so only save errors become a failure Result.
        val post = club as PostModel
        post.setTitle(title)
        post.setContent(content)
        post.setSticky(sticky)
        val admin = ParseObject.createWithoutData(
            GolfTeamPlayerModel::class.java,
            lastEditAdminId,
        )
        post.setLastEditAdmin(admin)
        post.setLastEditDate(Date())
        try {
            post.save()
            Result.success(Unit)
        } catch (parseError: ParseException) {
            // Queue a deferred save when the immediate save fails.
            post.saveEventually()
            // Failure is returned even though the queued save may later store the edits.
            Result.failure(AppErrors.ParseFailure(parseError))
        }
    }
}
