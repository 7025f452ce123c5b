/*
 * Loads one post by id on the io dispatcher, with its related objects fetched in the same query,
 * and returns it or a ParseFailure.
 */
package app.golf.data

import com.parse.ParseException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.PostModel

class PostFetcher2(private val io: CoroutineDispatcher) : PostSource {
    override suspend fun fetchPost(postId: String): Result<PostModel> = withContext(io) {
        try {
            val query = PostModel.getQuery()
            // Each include makes the pointer arrive as a full object; author.user reaches through
            // author to its user.
            query.include("author")
            query.include("author.user")
            query.include("readPlayers")
            query.include("commentNotification")
            query.include("lastEditAdmin")
            Result.success(query.get(postId))
        } catch (e: ParseException) {
            Result.failure(AppErrors.ParseFailure(e))
        }
    }
}
