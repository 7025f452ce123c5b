/*
 * Sets or clears the current user's stop-notification mark on a poll, then saves it on the io
 * dispatcher, returning success or a ParseFailure.
 */
package app.golf.data

import app.dto.ShopItemModel
import com.parse.ParseException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.PollModel

class ParsePollDataSource(private val io: CoroutineDispatcher) : SetPollNotifySettingEndpoint {
    override suspend fun setPollNotification(poll: ShopItemModel, stop: Boolean): Result<Unit> = withContext(io) {
        val parsePoll = poll as PollModel
        // The change is made before the save, so a queued saveEventually still carries it.
        if(stop) parsePoll.setStopNotificationUser() else parsePoll.cancelStopNotificationUser()
        try {
            parsePoll.save()
            Result.success(Unit)
        } catch(e: ParseException) {
            // Retry later when the immediate save fails
            parsePoll.saveEventually()
            // The caller gets a failure even though the change stays queued.
            Result.failure(AppErrors.ParseFailure(e))
        }
    }
}
