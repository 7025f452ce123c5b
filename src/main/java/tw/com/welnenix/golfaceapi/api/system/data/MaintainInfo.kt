package tw.com.welnenix.golfaceapi.api.system.data

/**
 * 系統維護通知
 * @param startDate 起始時間
 * @param endDate 結束時間
 * @param message 訊息內容
 *
 */
data class MaintainInfo(
    val startDate: String?,
    val endDate: String?,
    val message: String?
)
