/*
 * Holds an integer total next to a nullable list of Notification entries, so the list may be
 * absent.
 */
package tw.com.welnenix.golfaceapi.api.user.response

import tw.com.welnenix.golfaceapi.api.user.data.Notification

data class NotificationData(
    val total: Int,
    val list: ArrayList<Notification>?
)
