/*
 * Has the same payload-free shape as OrderRefundResponse: a required status with an optional code
 * and error.
 */
package tw.com.welnenix.golfaceapi.api.payment.response

data class SetPlayerInfoResponse(
    val status : String,
    val statusCode: String?,
    val errorMsg: String?
)
