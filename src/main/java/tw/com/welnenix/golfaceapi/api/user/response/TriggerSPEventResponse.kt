/*
 * Has the same shape as the gift-event result: a status, a nullable code and error text, and
 * CouponEventInfo.
 */
package tw.com.welnenix.golfaceapi.api.user.response

import tw.com.welnenix.golfaceapi.api.user.data.CouponEventInfo

data class TriggerSPEventResponse(
    val status: String,
    val statusCode: String?,
    val errorMsg: String?,
    val response: CouponEventInfo?,
)
