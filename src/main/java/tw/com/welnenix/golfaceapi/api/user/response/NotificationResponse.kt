/*
 * Wraps an optional NotificationData payload with a required status, an optional status code and
 * optional error text.
 */
package tw.com.welnenix.golfaceapi.api.user.response

data class NotificationResponse (
    val status : String,
    val statusCode : String?,
    val errorMsg : String?,
    val response : NotificationData?
)
