/*
 * Holds one sale item's pricing, tee-off schedule, flags for included extras, nested course, event
 * and spec details and product lists, with fixed strings for status values.
 */
package tw.com.welnenix.golfaceapi.api.saleitem.data

import java.io.Serializable

import tw.com.welnenix.golfaceapi.api.payment.data.Product

/**
 * Only addonList is a var, so it alone can be replaced after construction. Java serialization of
 * an instance fails unless every non-null nested object, such as CourseInfo or Product, is also
 * serializable.
 */
data class SaleItem  (
    val briefDescription: String?,
    val caddyNumberShow: Int,
    val cartNumberShow: Int,
    val categoryId: String,
    val categoryName: String?,
    val courseInfo: CourseInfo?,
    val description: String?,
    val eventId: String,
    val eventName: String,
    val guestNumberShow: String,
    val listPrice: Int,
    val minPlayerListPrice: Int,
    val minPlayerPrice: Int,
    val minPriceSpec: MinPriceSpec,
    val name: String,
    val productList: ArrayList<Product>?,
    val saleItemId: String,
    val ticketId: String,
    val saleItemPrice: Int,
    val specNum: Int,
    val teeOffDate: String,
    val teeOffTime: String,
    val teeOffWeekday: String,
    val thumbnail: String,
    val ticketType: String,
    val withHotel: Boolean,
    val withMeal: Boolean,
    val withProduct: Boolean,
    val withTraffic: Boolean,
    val specialEvent: Boolean,
    val eventPriceInfo: EventPriceInfo?,
    val specList: ArrayList<Spec>?,
    val eventInfo: EventInfo?,
    var addonList: ArrayList<Product>?,
    val websiteURL: String,
    val todaySaleItemList: SaleItemList?,
    val status: String?
):
    Serializable{

        /**
         * status is a plain nullable String, so nothing limits it to these three values, and a
         * null status equals none of them.
         */
        companion object {
            const val TICKET_STATUS_ONSALE = "ONSALE"
            const val TICKET_STATUS_OFFSALE = "OFFSALE"
            const val TICKET_STATUS_CONFIRM = "CONFIRM"
    }
}
