package tw.com.welnenix.golfaceapi.api.payment.response

/**
 * 清除訂單玩家快取回應。
 *
 * @property status 狀態
 * @property statusCode 狀態碼
 * @property errorMsg 錯誤訊息
 */
data class ClearOrderPlayerCacheResponse(
    val status: String,
    val statusCode: String?,
    val errorMsg: String?
)
