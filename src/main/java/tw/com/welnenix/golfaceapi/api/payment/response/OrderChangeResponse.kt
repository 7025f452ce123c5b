/*
 * Holds the reply to an order change: a required status, an optional code and error message, and
 * an optional OrderInfo payload.
 */
package tw.com.welnenix.golfaceapi.api.payment.response

import tw.com.welnenix.golfaceapi.api.payment.data.OrderInfo

data class OrderChangeResponse(
    val status: String,
    val statusCode: String?,
    val errorMsg: String?,
    val response: OrderInfo?
)
