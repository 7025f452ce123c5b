/*
 * Fetches one post by object id on the io dispatcher; any ParseException, including one for an id
 * with no row, returns as a failed Result wrapping AppErrors.ParseFailure.
 */
package app.golf.data

import com.parse.ParseException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.PostModel

class PostFetcher(private val io: CoroutineDispatcher) : PostService {
    override suspend fun fetchPost(postId: String): Result<PostModel> = withContext(io) {
        try {
            Result.success(PostModel.getQuery().get(postId))
        } catch (e: ParseException) {
            Result.failure(AppErrors.ParseFailure(e))
        }
    }
}
