/*
 * Wraps a required status, an optional code and error text, and a nullable list of
 * CouponEventInfo.
 */
package tw.com.welnenix.golfaceapi.api.user.response

import java.util.ArrayList

import tw.com.welnenix.golfaceapi.api.user.data.CouponEventInfo

@Suppress("SpellCheckingInspection")
data class CouponEventGeneralResponse(
    val status: String,
    val statusCode : String?,
    val errorMsg : String?,
    val response : ArrayList<CouponEventInfo>?
)
