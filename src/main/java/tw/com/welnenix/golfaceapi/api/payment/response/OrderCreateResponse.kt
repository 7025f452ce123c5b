/*
 * Has the same shape as OrderChangeResponse: a required status, an optional code and error, and an
 * optional OrderInfo payload.
 */
package tw.com.welnenix.golfaceapi.api.payment.response

import tw.com.welnenix.golfaceapi.api.payment.data.OrderInfo

data class OrderCreateResponse(
    val status: String,
    val statusCode: String?,
    val errorMsg: String?,
    val response: OrderInfo?
)
