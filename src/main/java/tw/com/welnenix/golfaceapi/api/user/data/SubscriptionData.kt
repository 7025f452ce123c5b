/*
 * Mutable, Serializable record of one subscription whose fields are all nullable and start as
 * null, so an instance can be filled one field at a time and any value may be absent.
 */
package tw.com.welnenix.golfaceapi.api.user.data

import java.io.Serializable

class SubscriptionData : Serializable {
    var autoSubscription: Boolean? = null
    var device: String? = null
    var discount: Int? = null
    var endTime: String? = null
    var isRefund: Boolean? = null
    var itemName: String? = null
    var orderNumber: String? = null
    var orderPrice: Int? = null
    var payStatus: String? = null
    var payToken: String? = null
    var payType: String? = null
    var planCode: String? = null
    var planType: String? = null
    var price: Int? = null
    var startTime: String? = null
    var status: String? = null
    var subscriptionId: String? = null
    var tradeNumber: String? = null
    var type: String? = null

    companion object {

        /**
         * Labels for device; the field is a plain String, so values outside these are not
         * rejected.
         */
        const val DEVICE_WEB = "WEB"
        const val DEVICE_ANDROID = "ANDROID"
        const val DEVICE_IOS = "IOS"

        /**
         * Labels for type.
         */
        const val TYPE_GPS = "GPS"
        const val TYPE_MEDIA = "MEDIA"
        const val TYPE_MIX = "MIX"

        /**
         * Labels for planType.
         */
        const val PLAN_TYPE_TRIAL = "TRIAL"
        const val PLAN_TYPE_DAILY = "DAILY"
        const val PLAN_TYPE_MONTHLY = "MONTHLY"
        const val PLAN_TYPE_YEAR = "YEAR"
    }
}
