package app.golf.data

import app.dto.LessonModel
import com.parse.ParseException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.PostCommentModel

/**
 * Deletes a comment row. On a [ParseException] the delete is retried later through
 * `deleteEventually` and a failed [Result] is returned.
 */
class PostCommentDeleter2(private val io: CoroutineDispatcher) : PostCommentDeleter {
    override suspend fun delete(comment: LessonModel): Result<Unit> = withContext(io) {
        // The cast throws ClassCastException for any other LessonModel implementation; that
        // exception is not caught here.
        val model = comment as PostCommentModel
        try {
            model.delete()
            Result.success(Unit)
        } catch (e: ParseException) {
            // Queues the delete for retry when the network returns, yet the caller still gets a
            // failure.
            model.deleteEventually()
            Result.failure(AppErrors.ParseFailure(e))
        }
    }
}
