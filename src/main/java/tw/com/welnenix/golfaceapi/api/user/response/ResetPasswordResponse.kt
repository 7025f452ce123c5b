/*
 * Holds a reset-password result: a required status, plus a nullable status code, error message and
 * ResetPasswordData payload.
 */
package tw.com.welnenix.golfaceapi.api.user.response

data class ResetPasswordResponse(
    val status: String,
    val statusCode: String?,
    val errorMsg: String?,
    val response: ResetPasswordData?
)
