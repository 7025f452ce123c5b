/*
 * Holds a phone verification payload that pairs a nullable username with a nullable phone number.
 */
package tw.com.welnenix.golfaceapi.api.user.response

data class SendPhoneVerificationData(
    val username: String?,
    val phoneNumber: String?
)
