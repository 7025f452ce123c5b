package tw.com.welnenix.golfaceapi.api.payment.response

/**
 * 驗證優惠券內容。
 *
 * @property externalLink 外部連結
 * @property name 名稱
 * @property showMessage 顯示訊息
 * @property couponShow 顯示訊息
 * @property id id
 * @property code 代碼
 * @property startDate 開始日期
 * @property endDate 結束日期
 * @property withEvent 是否附加活動
 * @property discount 折數
 * @property type 類型
 * @property discountType 折扣類型
 * @property discountGlobal 是否國際折扣
 * @property contractPrice 契約價格
 */
data class CheckCouponDiscountData(
    val externalLink: String,
    val name: String,
    val showMessage: String,
    val couponShow: String,
    val id: String,
    val code: String,
    val startDate: String,
    val endDate: String,
    val withEvent: Boolean,
    val discount: Int,
    val type: String,
    val discountType: String,
    val discountGlobal: Boolean,
    val contractPrice: Int
)
