/*
 * Pairs a required status with an optional status code, an optional error message and an optional
 * MarkNotificationData payload.
 */
package tw.com.welnenix.golfaceapi.api.user.response

data class MarkNotificationResponse(
    val status : String,
    val statusCode : String?,
    val errorMsg : String?,
    val response : MarkNotificationData?
)
