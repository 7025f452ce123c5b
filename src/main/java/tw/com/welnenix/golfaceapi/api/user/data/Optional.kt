/*
 * Holds the extra due, discount type and discount amount a Notification carries in its optional
 * field.
 */
package tw.com.welnenix.golfaceapi.api.user.data

data class Optional(
    val due: String?,
    val discountType: String?,
    val discount: Int
) {
    companion object {

        /**
         * These match discountType, which is still a plain nullable String.
         */
        const val PERCENT_DISCOUNT = "PERCENT_DISCOUNT"
        const val PRICE_DISCOUNT = "PRICE_DISCOUNT"

    }
}
