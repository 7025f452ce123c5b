/*
 * Holds a required status, a nullable code and error text, and a nullable CouponEventInfo payload.
 */
package tw.com.welnenix.golfaceapi.api.user.response

import tw.com.welnenix.golfaceapi.api.user.data.CouponEventInfo

data class TriggerGiftEventResponse(
    val status: String,
    val statusCode: String?,
    val errorMsg: String?,
    val response: CouponEventInfo?,
)
