/*
 * Loads the comments of one poll from Parse on the given dispatcher, oldest first, with each
 * comment's user included. It returns them as a success, or wraps a ParseException as a failure.
 */
package app.golf.data

import app.dto.ShopItemModel
import com.parse.ParseException
import tw.com.welnenix.android.infrastructure.parseobject.PollModel
import tw.com.welnenix.android.infrastructure.parseobject.PostCommentModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class PollCommentRepository(
    private val io: CoroutineDispatcher,
) : PollCommentsLoader {
    override suspend fun fetchPollComments(poll: ShopItemModel?): Result<List<PostCommentModel>> =
        withContext(io) {
            // The cast is outside the try, so a null or non-PollModel argument throws instead of
            // giving a failure Result.
            val pollModel = poll as PollModel

            return@withContext try {
                val query = PostCommentModel.getQuery()
                query.whereEqualTo("poll", pollModel)
                query.include("user")
                query.addAscendingOrder("createdAt")
                // At most 1000 comments are returned, and any beyond that are not fetched.
                query.limit = 1000
                val result = query.find()
                Result.success(result)
            } catch (e: ParseException) {
                Result.failure(AppErrors.ParseFailure(e))
            }
        }
}
