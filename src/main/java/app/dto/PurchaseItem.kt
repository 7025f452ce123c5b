package app.dto

import java.util.Date

/**
 * A purchased item with its buyer's name, item name, price and purchase date.
 */
interface PurchaseItem : BaseModel {
    /**
     * price is the only non-null field, and as a Double its sums can show binary rounding.
     */
    val userRealName: String?

    val itemName: String?

    val price: Double

    val purchaseDate: Date?
}
