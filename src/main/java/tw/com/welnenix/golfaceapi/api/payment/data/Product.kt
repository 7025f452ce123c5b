package tw.com.welnenix.golfaceapi.api.payment.data

import java.io.Serializable

/**
 * 商品內容。
 *
 * @property addonPrice 加購金
 * @property briefDescription 簡短描述
 * @property description 描述
 * @property id 商品id
 * @property isGlobal 是否國際會員
 * @property listPrice 單價
 * @property name 商品名稱
 * @property productId 商品id
 * @property quantity 數量
 * @property specId 商品規格id
 * @property teeOffDate 日期
 * @property teeOffTime 時間
 * @property thumbnail 縮圖
 * @property type 類型
 */
class Product : Serializable {
    /**
     * The prices and flags are nullable and default to null, so a field the payload leaves out
     * stays null rather than becoming 0 or false.
     */
    var addonPrice: Int? = null
    var briefDescription: String? = null
    var description: String? = null
    var id: String? = null
    var isGlobal: Boolean? = null
    var listPrice: Int? = null
    var name: String? = null
    var productId: String? = null
    /**
     * Unlike the other fields, quantity is never null; it starts at 0 until it is set, so callers
     * can use it directly without a null check.
     */
    var quantity: Int = 0
    var specId: String? = null
    var teeOffDate: String? = null
    var teeOffTime: String? = null
    var thumbnail: String? = null
    var type: String? = null
    /**
     * 商品類型。
     */
    companion object {
        /** 球場票。 */
        const val TYPE_TICKETS = "TICKETS"

        /** 球具用品。 */
        const val TYPE_GENERAL = "GENERAL"

        /** 飲食。 */
        const val TYPE_FOOD = "FOOD"
    }
}
