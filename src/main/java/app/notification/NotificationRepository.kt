/*
 * Bridges suspend, Result-returning notification endpoints to callback-style calls. Each public
 * method launches a coroutine in one shared scope, awaits exactly one endpoint, and reports either
 * a value or a Throwable through its callback. The Mark methods without a callback pass null to
 * their WithCallback twin, so the outcome is dropped. Nothing orders the calls, so marking and
 * fetching may finish in any order.
 */
package app.notification

import app.dto.NotificationDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class NotificationRepository(
    private val fetchPublicUnreadIdsEndpoint: FetchPublicUnreadIdsEndpoint,
    private val fetchNotificationsEndpoint: FetchNotificationsEndpoint,
    private val markNotificationReadEndpoint: MarkNotificationReadEndpoint,
    private val markPublicNotificationsFetchedEndpoint: MarkPublicNotificationsFetchedEndpoint,
    private val markNotificationsFetchedEndpoint: MarkNotificationsFetchedEndpoint
) {
    // Callbacks are delivered on the main thread
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    fun interface ErrorCallback {
        fun onResult(error: Throwable?)
    }

    fun interface NotificationsCallback {
        fun onResult(notifications: List<String>?, error: Throwable?)
    }

    fun interface PublicNotificationsCallback {
        fun onResult(notifications: List<NotificationDto>?, error: Throwable?)
    }

    fun fetchPublicUnreadIds(
        sinceLast: Boolean,
        minutesAgo: Int,
        remainingCount: Int,
        callback: PublicNotificationsCallback
    ) {
        // Passes the three filters unchanged to fetchNotificationsEndpoint. On success the list is
        // copied with toMutableList before it reaches the callback.
        scope.launch {
            val result = fetchNotificationsEndpoint.fetchNotifications(sinceLast, minutesAgo, remainingCount)
            
            // A Result is either success or failure, so exactly one of these two blocks runs and
            // the callback fires once, with the other argument null.
            result.onSuccess { notifications ->
                callback.onResult(notifications.toMutableList(), null)
            }
            
            result.onFailure { error ->
                callback.onResult(null, error)
            }
        }
    }

    fun fetchNotifications(callback: NotificationsCallback) {
        scope.launch {
            // Takes no filters, and the endpoint's list of strings goes to the callback as
            // returned.
            val result = fetchPublicUnreadIdsEndpoint.fetchUnreadIds()
            
            result.onSuccess { notifications ->
                callback.onResult(notifications, null)
            }
            
            result.onFailure { error ->
                callback.onResult(null, error)
            }
        }
    }

    fun markNotificationRead(notificationId: String, callback: ErrorCallback?) {
        scope.launch {
            val result = markNotificationReadEndpoint.markRead(notificationId)
            
            result.onSuccess {
                // A null callback makes this a fire-and-forget call: the endpoint still runs, but
                // its outcome is discarded.
                callback?.onResult(null)
            }
            
            result.onFailure { error ->
                callback?.onResult(error)
            }
        }
    }

    fun markNotificationsFetched(notificationIds: List<String>) {
        markNotificationsFetchedWithCallback(notificationIds, null)
    }

    fun markNotificationsFetchedWithCallback(
        notificationIds: List<String>,
        callback: ErrorCallback?
    ) {
        scope.launch {
            val result = markNotificationsFetchedEndpoint.markNotificationsFetched(notificationIds)
            
            result.onSuccess {
                callback?.onResult(null)
            }
            
            result.onFailure { error ->
                callback?.onResult(error)
            }
        }
    }

    fun markPublicNotificationsFetched() {
        markPublicNotificationsFetchedWithCallback(null)
    }

    fun markPublicNotificationsFetchedWithCallback(callback: ErrorCallback?) {
        scope.launch {
            val result = markPublicNotificationsFetchedEndpoint.markPublicNotificationsFetched()
            
            result.onSuccess {
                callback?.onResult(null)
            }
            
            result.onFailure { error ->
                callback?.onResult(error)
            }
        }
    }
}
