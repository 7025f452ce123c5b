/*
 * Describes a coupon event as one immutable record: its coupons, schedule, attendance limit, links
 * and display flags.
 */
package tw.com.welnenix.golfaceapi.api.user.data

import tw.com.welnenix.golfaceapi.api.saleitem.data.Coupon

/**
 * Only couponList, description, shareWebLink and thumbnail may be null; dates stay plain strings,
 * so no format is parsed or checked here.
 */
data class CouponEventInfo(val couponList: ArrayList<Coupon>?,
                           val description: String?,
                           val endDate: String,
                           val finishMessage: String,
                           val getType: String,
                           val id: String,
                           val link: String,
                           val maximumNum: Int,
                           val name: String,
                           val needData: Boolean,
                           val shareWebLink: String?,
                           val spMethod: String,
                           val startDate: String,
                           val thumbnail: String?,
                           val type: String,
                           val availableAttend:Boolean,
                           val buttonShow:String,
                           val isAvailableAttend:Boolean)
