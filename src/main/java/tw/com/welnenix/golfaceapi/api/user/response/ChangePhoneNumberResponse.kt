/*
 * Pairs a required status with an optional code, error text and ChangePhoneNumberData.
 */
package tw.com.welnenix.golfaceapi.api.user.response

data class ChangePhoneNumberResponse(
    val status: String,
    val statusCode : String?,
    val errorMsg : String?,
    val response : ChangePhoneNumberData?
)
