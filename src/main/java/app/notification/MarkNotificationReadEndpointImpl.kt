/*
 * Marks one notification as read for the current user. It fetches the row by object id, changes it
 * and saves it on the given dispatcher, and a ParseException becomes a failed Result.
 */
package app.notification

import com.parse.ParseException
import com.parse.ParseUser
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.NotificationModel

class MarkNotificationReadEndpointImpl(private val io: CoroutineDispatcher) :
    MarkNotificationReadEndpoint {
    override suspend fun markRead(objectId: String): Result<Unit> =
        withContext(io) {
            try {
                Result.success(
                    NotificationModel.getQuery().get(objectId).apply {
                        // Public messages record the reader by adding the current user to
                        // readUsersRelation. Other messages set the isRead flag instead.
                        if (isPublicMessage) {
                            readUsersRelation.add(ParseUser.getCurrentUser())
                        } else {
                            setIsRead(true)
                        }
                    }.save()
                )
            } catch (e: ParseException) {
                Result.failure(NotificationException.CauseException(e))
            }
        }
}
