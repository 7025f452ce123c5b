/*
 * Holds payment result fields. Every field is nullable except status, which is a required Int and
 * unlike the String status of the envelopes.
 */
package tw.com.welnenix.golfaceapi.api.payment.response

data class OrderPayData(
    val acquirer: String?,
    val authcode: String?,
    val invoiceStatus: Boolean?,
    val msg: String?,
    val orderid: String?,
    val paymentDetail: String?,
    val rectradeid: String?,
    val status: Int
)
