/*
 * Only type is required; the username and phone number may each be null.
 */
package tw.com.welnenix.golfaceapi.api.user.response

data class ForgotPasswordData(
    val type : String,
    val username : String?,
    val phoneNumber : String?
)
