/*
 * Wraps an optional OrderInfo payload with a required status string, an optional status code and
 * an optional error message.
 */
package tw.com.welnenix.golfaceapi.api.user.response

import tw.com.welnenix.golfaceapi.api.payment.data.OrderInfo

data class OrderInfoResponse (
    val status : String,
    val statusCode : String?,
    val errorMsg : String?,
    val response : OrderInfo?
)
