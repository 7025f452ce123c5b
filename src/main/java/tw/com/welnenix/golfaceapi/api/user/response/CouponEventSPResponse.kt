/*
 * Uses the same status fields as the list variant, but the payload is a single nullable
 * CouponEventInfo.
 */
package tw.com.welnenix.golfaceapi.api.user.response

import tw.com.welnenix.golfaceapi.api.user.data.CouponEventInfo

@Suppress("SpellCheckingInspection")
data class CouponEventSPResponse(
    val status: String,
    val statusCode : String?,
    val errorMsg : String?,
    val response : CouponEventInfo?
)
