/*
 * Holds a register-device result: a required status, plus a nullable status code, error message
 * and RegisterDeviceData payload.
 */
package tw.com.welnenix.golfaceapi.api.user.response

data class RegisterDeviceResponse(
    val status: String,
    val statusCode: String?,
    val errorMsg: String?,
    val response: RegisterDeviceData?
)
