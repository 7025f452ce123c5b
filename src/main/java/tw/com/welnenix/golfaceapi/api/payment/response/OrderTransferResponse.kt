/*
 * Has no payload: only a required status string, plus an optional status code and error message.
 */
package tw.com.welnenix.golfaceapi.api.payment.response

data class OrderTransferResponse(
    val status : String,
    val statusCode: String?,
    val errorMsg: String?
)
