/*
 * Pairs two required Boolean flags, one named notificationId and one named isRead.
 */
package tw.com.welnenix.golfaceapi.api.user.response

data class MarkNotificationData(
    val notificationId : Boolean,
    val isRead : Boolean
)
