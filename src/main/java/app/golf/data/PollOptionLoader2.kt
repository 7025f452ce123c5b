/*
 * Loads a poll's options on the io dispatcher and returns them as a successful Result; a
 * ParseException from the query comes back as a failed Result wrapping AppErrors.ParseFailure.
 */
package app.golf.data

import app.dto.ShopItemModel
import com.parse.ParseException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.PollModel
import tw.com.welnenix.android.infrastructure.parseobject.PollOptionModel

class PollOptionLoader2(private val io: CoroutineDispatcher) : PollOptionLoader {
    override suspend fun load(poll: ShopItemModel): Result<List<PollOptionModel>> = withContext(io) {
        // The cast throws for a ShopItemModel that is not a PollModel; only ParseException is caught.
        val model = poll as PollModel
        try {
            Result.success(
                PollOptionModel.getQuery().apply {
                    whereEqualTo("poll", model)
                    addAscendingOrder("order")
                    // At most 100 options come back, and they are sorted by the order column in
                    // ascending order, so only the first 100 in that order are returned.
                    setLimit(100)
                }.find()
            )
        } catch (e: ParseException) {
            Result.failure(AppErrors.ParseFailure(e))
        }
    }
}
