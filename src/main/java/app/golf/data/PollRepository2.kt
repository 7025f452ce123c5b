/*
 * Marks a poll as finished on the Parse backend, recording the ending admin and the end time, then
 * saving it on the IO dispatcher. Parse errors come back as AppErrors.ParseFailure inside the
 * Result instead of being thrown.
 */
package app.golf.data

import app.dto.ShopItemModel
import com.parse.ParseException
import com.parse.ParseObject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.util.Date
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel
import tw.com.welnenix.android.infrastructure.parseobject.PollModel

class PollRepository2(
    private val io: CoroutineDispatcher
) : PollSource3 {

    override suspend fun finishPoll(item: ShopItemModel?, adminId: String): Result<Unit> {
        return withContext(io) {
            // Callers must pass a PollModel here, because the cast sits outside the try block.
            val poll = item as PollModel
            return@withContext try {
                poll.setStatus("FINISHED")
                // createWithoutData makes a pointer from the admin id alone, so nothing is fetched
                // before the save.
                poll.setEndAdmin(
                    ParseObject.createWithoutData(
                        GolfTeamPlayerModel::class.java,
                        adminId
                    )
                )
                poll.setEndDate(Date())
                // save() blocks, which is why the whole body runs inside withContext(io).
                poll.save()
                Result.success(Unit)
            } catch (e: ParseException) {
                Result.failure(AppErrors.ParseFailure(e))
            }
        }
    }
}
