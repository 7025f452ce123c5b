/*
 * Wraps a nullable ForgotPasswordData with a status that is never null and an optional code and
 * error text.
 */
package tw.com.welnenix.golfaceapi.api.user.response

data class ForgotPasswordResponse(
    val status: String,
    val statusCode : String?,
    val errorMsg : String?,
    val response : ForgotPasswordData?
)
