/*
 * Records the current Parse user as having fetched each public notification they have not fetched
 * yet. It adds the user to each notification's fetchedUsers relation and saves the batch on the io
 * dispatcher, wrapping any ParseException as a failure.
 */
package app.notification

import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseUser
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.NotificationModel

internal class ParseMarkPublicFetched(private val io: CoroutineDispatcher) :
    MarkPublicNotificationsFetchedEndpoint {

    override suspend fun markPublicNotificationsFetched(): Result<Unit> = withContext(io) {
        try {
            val notificationQuery = NotificationModel.getQuery()
            notificationQuery.whereEqualTo("publicMessage", true)
            // Excluding objects whose fetchedUsers already holds this user means a second run
            // finds none of the first run's objects and saves only newer ones.
            notificationQuery.whereNotContainedIn(
                "fetchedUsers",
                listOf(ParseUser.getCurrentUser())
            )

            val notifications = notificationQuery.find()
            notifications.forEach { it.getFetchedUsersRelation().add(ParseUser.getCurrentUser()) }

            ParseObject.saveAll(notifications)
            Result.success(Unit)
        } catch (ex: ParseException) {
            Result.failure(NotificationException.CauseException(ex))
        }
    }
}
