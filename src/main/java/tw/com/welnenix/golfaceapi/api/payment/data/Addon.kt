/*
 * Holds one add-on's prices, quantity and descriptive texts as a mutable Serializable record, with
 * numbers starting at zero and optional texts at null.
 */
package tw.com.welnenix.golfaceapi.api.payment.data

import java.io.Serializable

class Addon : Serializable {

    /**
     * All four Int price and count fields default to 0, so an unset value reads as zero rather
     * than missing.
     */
    var addonPrice: Int = 0
    var id: String? = null
    var name: String = ""
    var price: Int = 0
    var productId: String? = null
    var quantity: Int = 0
    var type: String? = null
    var thumbnail: String? = null
    var isGlobal: Boolean = false
    var listPrice: Int = 0
    var description: String? = null
    var briefDescription: String? = null
}
