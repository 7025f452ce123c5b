/*
 * Gathers an order's sale item, coupon, discount code, products, add-ons, contact and invoice
 * details into one mutable Serializable object.
 */
package tw.com.welnenix.golfaceapi.api.payment.data

import java.io.Serializable
import java.util.ArrayList

/**
 * 建立訂單時,need order info.
 */
class OrderCreateInfo : Serializable {
    /**
     * The string fields start empty rather than null, and the lists and info objects start as new
     * empty instances, so no field is null before it is set.
     */
    var saleItemId: String = ""
    var couponId: String = ""
    var discountCode: String = ""
    var productList: ArrayList<Product> = arrayListOf()
    var addonList: ArrayList<Addon> = arrayListOf()
    var contactInfo: ContactInfo = ContactInfo()
    var invoiceInfo: InvoiceInfo = InvoiceInfo()
}
