/*
 * Holds a registration result: a required status, plus a nullable status code, error message and
 * RegisterData payload.
 */
package tw.com.welnenix.golfaceapi.api.user.response

data class RegisterResponse(
    val status: String,
    val statusCode: String?,
    val errorMsg: String?,
    val response: RegisterData?
)
