/*
 * Holds a reset-password payload of four nullable strings, so any of them may be absent.
 */
package tw.com.welnenix.golfaceapi.api.user.response

data class ResetPasswordData(
    val type: String?,
    val phoneNumber: String?,
    val password: String?,
    val verificationCode: String?
)
