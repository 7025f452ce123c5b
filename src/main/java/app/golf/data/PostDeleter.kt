/*
 * Deletes a post synchronously through Parse on the io dispatcher, returning success or a
 * ParseFailure wrapping the ParseException.
 */
package app.golf.data

import app.dto.ClubModel
import com.parse.ParseException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.PostModel

class PostDeleter(
    private val io: CoroutineDispatcher,
) : PostStore {

    override suspend fun deletePost(club: ClubModel?): Result<Unit> = withContext(io) {
        // A null or non-PostModel club throws here, outside the try.
        val post = club as PostModel
        try {
            post.delete()
            Result.success(Unit)
        } catch (parseError: ParseException) {
            Result.failure(AppErrors.ParseFailure(parseError))
        }
    }
}
