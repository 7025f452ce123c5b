/*
 * Holds a phone verification result: a required status, plus a nullable status code, error message
 * and SendPhoneVerificationData payload.
 */
package tw.com.welnenix.golfaceapi.api.user.response

data class SendPhoneVerificationResponse(
    val status: String,
    val statusCode: String?,
    val errorMsg: String?,
    val response: SendPhoneVerificationData?
)
