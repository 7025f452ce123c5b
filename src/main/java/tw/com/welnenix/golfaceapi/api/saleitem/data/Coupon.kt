/*
 * Holds one coupon's validity dates, discount, type and status as an immutable value that can be
 * passed through Java serialization.
 */
package tw.com.welnenix.golfaceapi.api.saleitem.data

import java.io.Serializable

data class Coupon(val availableDue: String,
                  val availableSince: String,
                  val couponShow: String,
                  val objectId: String,
                  val status: String,
                  val type: String,
                  val withEvent: Boolean,
                  val couponGlobal: Boolean,
                  val couponType: String,
                  val discount: Int,
                  val endDate: String,
                  val id: String,
                  val name: String,
                  val startDate: String) : Serializable {
    /**
     * Dates and status are kept as raw strings and are not parsed here, so a status can only be
     * matched against these constants by exact, case-sensitive string comparison.
     */
    companion object {
        const val STATUS_USED = "USED"
        const val STATUS_ACTIVATE = "ACTIVATE"
    }
}
