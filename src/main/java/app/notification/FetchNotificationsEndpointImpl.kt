/*
 * Runs a Parse notification query on the given dispatcher and returns the rows, mapped to
 * NotificationDto, inside a Result. One of two queries is built, then the shared ordering, paging
 * and include settings are applied to it before find() runs on the dispatcher. A ParseException is
 * returned as a failed Result wrapping NotificationException.CauseException.
 */
package app.notification

import app.dto.NotificationDto
import com.parse.ParseException
import com.parse.ParseQuery
import com.parse.ParseUser
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.NotificationModel

class FetchNotificationsEndpointImpl(private val io: CoroutineDispatcher) :
    FetchNotificationsEndpoint {
    override suspend fun fetchNotifications(
        publicOnly: Boolean,
        skip: Int,
        limit: Int
    ): Result<List<NotificationDto>> =
        withContext(io) {
            try {
                // Both branches match public messages whose OS is not ios and whose action is not
                // openAppStore. When publicOnly is true, that match is ORed with rows whose user
                // is the current user.
                val query: ParseQuery<NotificationModel> = if (!publicOnly) {
                    // public
                    NotificationModel.getQuery().apply {
                        whereEqualTo("publicMessage", true)
                        whereNotEqualTo("OS", "ios")
                        whereNotEqualTo("action", "openAppStore")
                    }
                } else {
                    // private
                    ParseQuery.or(
                        listOf(
                            NotificationModel.getQuery()
                                .whereEqualTo("user", ParseUser.getCurrentUser()),
                            NotificationModel.getQuery()
                                .whereEqualTo("publicMessage", true)
                                .whereNotEqualTo("OS", "ios")
                                .whereNotEqualTo("action", "openAppStore")
                        )
                    )
                }.apply {
                    // Newest rows come first, so skip and limit page backwards in time.
                    addDescendingOrder("createdAt")
                    setLimit(limit)
                    // A skip of zero leaves the Parse default alone. For example, skip 20 with
                    // limit 10 returns the 21st to 30th newest rows.
                    if (skip != 0) {
                        setSkip(skip)
                    }
                    // Loads the golfTeam pointer's data in the same request as the notifications.
                    include("golfTeam")
                }
                Result.success(query.find().map { it.toNotificationModel() })
            } catch (e: ParseException) {
                Result.failure(NotificationException.CauseException(e))
            }
        }

    companion object
}
