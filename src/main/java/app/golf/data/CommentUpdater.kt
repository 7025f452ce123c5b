/*
 * Fetches a post comment by id on the io dispatcher, replaces its text and saves it, reporting any
 * ParseException as a ParseFailure result.
 */
package app.golf.data

import com.parse.ParseException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.PostCommentModel

class CommentUpdater(private val io: CoroutineDispatcher) : CommentSource {
    override suspend fun updateComment(commentId: String, comment: String): Result<Unit> = withContext(io) {
        try {
            // The blocking get throws a ParseException when no comment has this id, so the call
            // ends in failure.
            val commentModel = PostCommentModel.getQuery().get(commentId)
            commentModel.setComment(comment)
            commentModel.save()
            Result.success(Unit)
        } catch (e: ParseException) {
            Result.failure(AppErrors.ParseFailure(e))
        }
    }
}
