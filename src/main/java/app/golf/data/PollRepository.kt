/*
 * Edits a poll's text, sticky flag, last-edit admin and edit time, and saves it synchronously on
 * the io dispatcher. It then batch-saves item objects built from the given list.
 */
package app.golf.data

import app.dto.ShopItemModel
import com.parse.ParseException
import com.parse.ParseObject
import java.util.Date
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel
import tw.com.welnenix.android.infrastructure.parseobject.PollModel

class PollRepository(
    private val io: CoroutineDispatcher,
) : PollStore {

    override suspend fun updatePoll(
        item: ShopItemModel?,
        title: String,
        description: String,
        sticky: Boolean,
        lastEditAdminId: String,
        items: List<Any>,
    ): Result<Unit> = withContext(io) {
        // The cast comes before the try, so a null or non-PollModel item throws instead of
        // returning a failure.
        val poll = item as PollModel
        try {
            poll.title = title
            poll.description = description
            poll.isSticky = sticky
            val admin = ParseObject.createWithoutData(
                GolfTeamPlayerModel::class.java,
                lastEditAdminId,
            )
            poll.setLastEditAdmin(admin)
            poll.setLastEditDate(Date())
            poll.save()
            // Items are built only after the poll save succeeds; if saveAll then fails, the poll
            // edits stay stored though a failure is returned.
            if (items.isNotEmpty()) {
                val toSave = PollItemsBuilder.build(poll, items)
                ParseObject.saveAll(toSave)
            }
            Result.success(Unit)
        } catch (parseError: ParseException) {
            Result.failure(AppErrors.ParseFailure(parseError))
        }
    }
}
