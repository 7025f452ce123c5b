/*
 * Holds one golf booking order as a flat, mutable bean: invoice and contact details, tee-off slot,
 * prices, refund rules, payment state, extras and the parties of a transfer. Gson fills the fields
 * from JSON by reflection, and two fields go through their own adapter classes instead of the
 * default mapping. Serializable lets the whole order be passed as one value, and clone copies it
 * field by field. The companion object holds the pay-method and status strings as constants.
 */
package tw.com.welnenix.golfaceapi.api.payment.data

import com.google.gson.annotations.JsonAdapter
import java.io.Serializable
import tw.com.welnenix.golfaceapi.api.saleitem.data.SaleItem

/**
 * Java serialization walks every field, so each nested type stored here must also be Serializable,
 * or writing an order fails at runtime with NotSerializableException. Cloneable is what lets
 * Object.clone run without throwing.
 */
class OrderInfo : Serializable, Cloneable {
    var vatNumber: String? = null
    var invoiceType: String? = null
    var donateCode: String? = null
    var deviceType: String? = null
    var deviceCode: String? = null

    var discountCode: String? = null
    var type: String? = null
    var teeOffDate: String? = null
    var teeOffTime: String? = null
    var teeOffOrder: Int = 0
    var ticketId: String? = null
    var ticketName: String? = null
    var ticketStatus: String? = null
    /**
     * Gson reads and writes this field with TicketsConfigAdapter rather than its default map
     * handling.
     */
    @JsonAdapter(TicketsConfigAdapter::class)
    var ticketsConfig: Map<String, Any>? = null
    var orderNumber: String? = null
    var refundFee: @JvmSuppressWildcards Int = 0
    var payType: String? = null
    var objectId: String? = null
    var productList: @JvmSuppressWildcards ArrayList<Product>? = null
    var saleItemId: String? = null
    var isTransfer: Boolean = false
    var isRefundable: Boolean = false
    var purchaseInfo: PurchaseInfo? = null
    var cartPrice: String? = null
    var orderContactAddress: String? = null
    var orderContactName: String? = null
    var courseWeekdaysPrice: String? = null
    var orderPrice: String? = null
    var orderUserId: String? = null
    var isFirstRefund: Boolean = false
    var teeOffWeekday: String? = null
    var holesCount: Int = 0
    var coursePhone: String? = null
    var welnenixRefundMessage: String? = null
    /**
     * Nullable, unlike the other flags, so a value missing from the JSON stays null and can be
     * told apart from an explicit false.
     */
    var allowTicketRefund: Boolean? = null
    var nowStep: Int = 0
    var saveCard: Boolean = false
    var myOrder: Boolean = false
    var companyName: String? = null
    var orderContactZip: String? = null
    var courseCartPrice: String? = null
    var refundTime: Boolean = false
    var couponId: String? = null
    var specName: String? = null
    var qrcodeLink: String? = null
    var recTradeId: String? = null
    var isChanged: Boolean = false
    var withProduct: Boolean = false
    var purchaseDate: String? = null
    var originSaleItemInfo: SaleItem? = null
    var courseId: String? = null
    var isPlayerChangeable: Boolean = false
    /**
     * Gson reads and writes this list with RefundBeforeHoursAdapter rather than its default list
     * handling.
     */
    @JsonAdapter(RefundBeforeHoursAdapter::class)
    var refundBeforeHours: @JvmSuppressWildcards ArrayList<Int>? = null
    var refundFeePercentage: @JvmSuppressWildcards ArrayList<Int>? = null
    var prime: String? = null
    var cartNumber: Int = 0
    var orderContactNationalId: String? = null
    var courseAddress: String? = null
    var isDiscountCouponWithEvent: Boolean? = null
    var payStatus: String? = null
    /**
     * Defaults to 0.0 when the JSON has no value, which looks the same as a real zero coordinate;
     * courseLong works the same way.
     */
    var courseLat: Double = 0.0
    var discount: Int = 0
    var withTraffic: Boolean = false
    var area: String? = null
    var discountCouponType: String? = null
    var orderContactPhone: String? = null
    var paymentCard: String? = null
    var playerList: @JvmSuppressWildcards ArrayList<String>? = null
    var status: String? = null
    var description: String? = null
    var useFirstRefund: Boolean = false
    var paymentVersion: String? = null
    var withHotel: Boolean = false
    var listPrice: Int = 0
    var cardkey: String? = null
    var isChangeable: Boolean = false
    var discountCouponName: String? = null
    var guestNumber: Int = 0
    var caddyNumber: Int = 0
    var discountCouponPrice: Int = 0
    var isRefund: Boolean = false
    var withMeal: Boolean = false
    var paymentExpired: String? = null
    var courseWeekendsPrice: String? = null
    var withPaymentCard: Boolean = false
    var orderContactEmail: String? = null
    var courseLateBirdRefundRule: String? = null
    var courseLong: Double = 0.0
    var addonList: @JvmSuppressWildcards ArrayList<Addon>? = null
    var tmpLastUser: TransferContent? = null
    var tmpNextUser: TransferContent? = null
    var paymentDate: String? = null
    var stepTime: @JvmSuppressWildcards ArrayList<String>? = null
    var courseImage: String? = null
    // Read-only outside the class; filled in by deserialization.
    var refundFeePrice: @JvmSuppressWildcards ArrayList<Int>? = null
        /**
         * Gson sets the field directly by reflection, so the private setter does not block
         * deserialization.
         */
        private set
    var cardtoken: String? = null
    var saleItemPrice: Int = 0
    var courseName: String? = null
    var contactInfo: ContactInfo? = null
    var courseCaddyPrice: String? = null
    var invoiceInfo: InvoiceInfo? = null



    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    companion object {

        /**
         * Pay-method names as plain strings, so any comparison must match case and spelling
         * exactly.
         */
        const val PAY_BY_PRIME = "payByPrime"
        const val PAY_BY_TOKEN = "payByToken"
        const val PAY_BY_GOOGLE_PAY = "payByGooglePay"

        /**
         * Order status values in upper case; string equality on them is case-sensitive.
         */
        const val STATUS_REFUND = "REFUND"
        const val STATUS_TRANSFERED = "TRANSFERED"
        const val STATUS_CHANGED = "CHANGED"
        const val STATUS_CHECKIN = "CHECKIN"
        const val STATUS_CONFIRM = "CONFIRM"
        const val STATUS_ACTIVATE = "ACTIVATE"
        const val STATUS_OVERDUE = "OVERDUE"
        const val STATUS_OVERDUE_TEEOFF = "OVERDUE_TEEOFF"
    }
}
