/*
 * Loads a post's comments from the Parse server on the given dispatcher, oldest first with each
 * comment's user included, wrapping a ParseException as AppErrors.ParseFailure.
 */
package app.golf.data

import app.dto.ClubModel
import com.parse.ParseException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.PostCommentModel
import tw.com.welnenix.android.infrastructure.parseobject.PostModel

class PostCommentRepository(
    private val io: CoroutineDispatcher,
) : PostCommentService {
    override suspend fun loadPostComments(post: ClubModel): Result<List<PostCommentModel>> =
        withContext(io) {
            // A post that is not a PostModel makes this cast throw ClassCastException outside the
            // try block.
            val postModel = post as PostModel
            try {
                val comments = PostCommentModel.getQuery()
                    .apply {
                        whereEqualTo("post", postModel)
                        include("user")
                        addAscendingOrder("createdAt")
                        // Comments past the first 1000 by creation time are not returned.
                        limit = 1000
                    }
                    .find()
                Result.success(comments)
            } catch (error: ParseException) {
                Result.failure(AppErrors.ParseFailure(error))
            }
        }
}
