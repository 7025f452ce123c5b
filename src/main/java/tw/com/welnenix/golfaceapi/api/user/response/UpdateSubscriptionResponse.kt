/*
 * Holds a status, a nullable code and error text, and an untyped Any response, so reading it needs
 * a type check or cast.
 */
package tw.com.welnenix.golfaceapi.api.user.response

data class UpdateSubscriptionResponse(
    val status: String,
    val statusCode: String?,
    val errorMsg: String?,
    val response: Any?,
)
