/*
 * Sets or cancels a post's stop-notification setting and saves it on the injected dispatcher.
 */
package app.golf.data

import app.dto.ClubModel
import com.parse.ParseException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.PostModel

class PostNotificationRepository(
    private val io: CoroutineDispatcher,
) : PostNotificationDataSource {
    override suspend fun setStopNotification(
        post: ClubModel,
        active: Boolean,
    ): Result<Unit> = withContext(io) {
        // Callers must pass a PostModel, because the cast runs outside the try, so any other type
        // throws instead of returning a failure.
        val postModel = post as PostModel
        if (active) {
            postModel.setStopNotificationUser()
        } else {
            postModel.cancelStopNotificationUser()
        }
        try {
            postModel.save()
            Result.success(Unit)
        } catch (error: ParseException) {
            // After a failed save, the change is queued to be saved later, but the call still
            // reports failure.
            postModel.saveEventually()
            Result.failure(AppErrors.ParseFailure(error))
        }
    }
}
