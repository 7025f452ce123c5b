/*
 * Holds one notification record; isRead is the only var, so read state can change while every
 * other field stays fixed.
 */
package tw.com.welnenix.golfaceapi.api.user.data

data class Notification(
    var isRead: Boolean?,
    val message: String,
    val notificationId: String,
    val optional: Optional,
    val publishDate: String,
    val readCount: Int,
    val targetId: String?,
    val targetType: String,
    val type: String
) {
    /**
     * Plain string labels; no field is typed to them, so any string can still be stored.
     */
    companion object {

        const val COUPON = "COUPON"
        const val LINK = "LINK"
        const val MESSAGE = "MESSAGE"
        const val NEWS = "NEWS"
        const val ORDER = "ORDER"
        const val PUSH = "PUSH"
        const val SYSTEM = "SYSTEM"
    }
}
