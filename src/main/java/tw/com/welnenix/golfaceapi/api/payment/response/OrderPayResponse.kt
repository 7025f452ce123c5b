/*
 * Wraps an optional OrderPayData payload with a required status string and an optional status code
 * and error message.
 */
package tw.com.welnenix.golfaceapi.api.payment.response

data class OrderPayResponse(
    val status: String,
    val statusCode: String?,
    val errorMsg: String?,
    val response: OrderPayData?
)
