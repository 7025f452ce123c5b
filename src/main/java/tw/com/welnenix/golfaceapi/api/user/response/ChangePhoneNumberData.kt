/*
 * Holds a username and three phone-related strings, each one nullable.
 */
package tw.com.welnenix.golfaceapi.api.user.response

data class ChangePhoneNumberData(
    val username : String?,
    val phoneNumber : String?,
    val nationalNumber : String?,
    val regionCode : String?
)
