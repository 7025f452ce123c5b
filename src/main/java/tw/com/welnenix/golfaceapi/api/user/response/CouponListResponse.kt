/*
 * Holds a required status, an optional code and error message, and a nullable Coupon list.
 */
package tw.com.welnenix.golfaceapi.api.user.response

import java.util.ArrayList

import tw.com.welnenix.golfaceapi.api.saleitem.data.Coupon

data class CouponListResponse(
    val status : String,
    val statusCode : String?,
    val errorMsg : String?,
    val response: ArrayList<Coupon>?
)
