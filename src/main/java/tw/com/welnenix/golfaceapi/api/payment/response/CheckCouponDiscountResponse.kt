package tw.com.welnenix.golfaceapi.api.payment.response

/**
 * 驗證優惠券回應。
 *
 * @property status 狀態
 * @property statusCode 狀態碼
 * @property errorMsg 錯誤訊息
 * @property response 資料內容
 */
data class CheckCouponDiscountResponse(
    val status: String,
    val statusCode: String?,
    val errorMsg: String?,
    val response: CheckCouponDiscountData?
)
