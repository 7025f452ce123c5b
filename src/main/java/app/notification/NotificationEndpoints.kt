package app.notification

import app.dto.NotificationDto

/** One page of the notifications a user may see, newest first. */
interface FetchNotificationsEndpoint {
    /**
     * skip is an offset in items, not pages. The third page of 20 is skip 40, limit 20.
     */
    suspend fun fetchNotifications(publicOnly: Boolean, skip: Int, limit: Int): Result<List<NotificationDto>>
}

/** Ids of the public notifications the current user has not read yet. */
interface FetchPublicUnreadIdsEndpoint {
    suspend fun fetchUnreadIds(): Result<List<String>>
}

interface MarkNotificationReadEndpoint {
    /**
     * objectId is the notification's id.
     */
    suspend fun markRead(objectId: String): Result<Unit>
}

interface MarkNotificationsFetchedEndpoint {
    /**
     * Takes the ids of the fetched notifications, for example a page that was just listed.
     */
    suspend fun markNotificationsFetched(notificationIds: List<String>): Result<Unit>
}

interface MarkPublicNotificationsFetchedEndpoint {
    suspend fun markPublicNotificationsFetched(): Result<Unit>
}
