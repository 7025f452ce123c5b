/*
 * Sets the fetched flag on the notifications whose object ids are given, loading them from Parse
 * and saving them back in one batch on the io dispatcher.
 */
package app.notification

import com.parse.ParseException
import com.parse.ParseObject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.NotificationModel

internal class ParseMarkNotificationsFetched(private val io: CoroutineDispatcher) :
    MarkNotificationsFetchedEndpoint {

    override suspend fun markNotificationsFetched(
        notificationIds: List<String>,
    ): Result<Unit> = withContext(io) {
        // Empty input returns success without running a query.
        if (notificationIds.isEmpty()) {
            return@withContext Result.success(Unit)
        }

        try {
            val notificationQuery = NotificationModel.getQuery()
            // Ids without a match are skipped: for [a, b] with only a stored, one object is saved
            // and the result is still success.
            notificationQuery.whereContainedIn("objectId", notificationIds)

            val notifications = notificationQuery.find()
            notifications.forEach { it.setIsFetched(true) }

            ParseObject.saveAll(notifications)

            Result.success(Unit)
        } catch (ex: ParseException) {
            Result.failure(NotificationException.CauseException(ex))
        }
    }
}
