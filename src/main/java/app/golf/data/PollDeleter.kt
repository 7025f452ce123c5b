/*
 * Deletes a poll through Parse on the io dispatcher, mapping a ParseException to a ParseFailure
 * result.
 */
package app.golf.data

import com.parse.ParseException
import app.dto.ShopItemModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.PollModel

class PollDeleter(private val io: CoroutineDispatcher) : PollSource {
    override suspend fun deletePoll(poll: ShopItemModel?): Result<Unit> = withContext(io) {
        // The cast is outside the try, so a null or non-PollModel argument throws rather than
        // returning a failure result.
        val pollObject = poll as PollModel
        try {
            pollObject.delete()
            Result.success(Unit)
        } catch (e: ParseException) {
            Result.failure(AppErrors.ParseFailure(e))
        }
    }
}
