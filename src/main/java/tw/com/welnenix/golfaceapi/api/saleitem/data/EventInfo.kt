/*
 * Mutable, serializable record of one sale event: text fields default to null, numbers to zero and
 * flags to false, so an instance can be filled property by property.
 */
package tw.com.welnenix.golfaceapi.api.saleitem.data

import java.io.Serializable
import java.util.ArrayList

class EventInfo : Serializable {


    var id: String? = null
    var type: String? = null
    var name: String? = null
    var description: String? = null
    var discount: Int = 0
    var maximumNum: Int = 0
    var link: String? = null
    var thumbnail: String? = null
    var nowDiscount: String? = null
    var needData: Boolean = false
    var finishMessage: String? = null
    var otherDiscount: Boolean = false
    var spMethod: String? = null
    var eventType: String? = null

    var welnenixAgentSlogan: String? = null
    /**
     * This stays null, not an empty list, until a list is assigned.
     */
    var couponList: ArrayList<Coupon>? = null

    companion object {

        /**
         * These are known values for type, but no property enforces them.
         */
        const val TYPE_PRICE_DISCOUNT = "PRICE_DISCOUNT"
        const val TYPE_PERCENT_DISCOUNT = "PERCENT_DISCOUNT"
        const val TYPE_PERSON_DISCOUNT = "PERSON_DISCOUNT"
    }
}
