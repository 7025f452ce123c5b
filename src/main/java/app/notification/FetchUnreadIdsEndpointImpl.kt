/*
 * Fetches, on the given dispatcher, the object ids of public notifications whose readUsers does
 * not contain the current user, most recently updated first. A ParseException is returned as a
 * failed Result.
 */
package app.notification

import com.parse.ParseException
import com.parse.ParseUser
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.NotificationModel

class FetchUnreadIdsEndpointImpl(private val io: CoroutineDispatcher) :
    FetchPublicUnreadIdsEndpoint {

    override suspend fun fetchUnreadIds(): Result<List<String>> =
        withContext(io) {
            try {
                // At most 1000 ids come back because of setLimit, and mapNotNull drops any row
                // whose objectId is null.
                Result.success(
                    NotificationModel.getQuery()
                        .whereEqualTo("publicMessage", true)
                        .whereNotContainedIn("readUsers", listOf(ParseUser.getCurrentUser()))
                        .addDescendingOrder("updatedAt")
                        .setLimit(1000)
                        .find().mapNotNull { notificationModel ->
                            notificationModel.objectId
                        }.toList()
                )
            } catch (e: ParseException) {
                Result.failure(NotificationException.CauseException(e))
            }
        }

    companion object
}
