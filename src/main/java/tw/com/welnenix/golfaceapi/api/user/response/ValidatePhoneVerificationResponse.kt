package tw.com.welnenix.golfaceapi.api.user.response

import tw.com.welnenix.golfaceapi.api.user.data.UserSession

/**
 * On success the phone is verified and response holds the session it signed in with.
 */
data class ValidatePhoneVerificationResponse(
    val status: String,
    val statusCode: String?,
    val errorMsg: String?,
    val response: UserSession?,
)
