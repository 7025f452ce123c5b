/*
 * Carries only a required status plus an optional code and error message.
 */
package tw.com.welnenix.golfaceapi.api.user.response

data class CheckUsernameExistResponse(
    val status: String,
    val statusCode : String?,
    val errorMsg : String?
)
