/*
 * Has only a required status and an optional code and error message, with no payload field.
 */
package tw.com.welnenix.golfaceapi.api.payment.response

data class OrderRefundResponse(
    val status: String,
    val statusCode: String?,
    val errorMsg: String?
)
