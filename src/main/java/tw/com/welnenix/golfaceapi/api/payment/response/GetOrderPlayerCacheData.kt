package tw.com.welnenix.golfaceapi.api.payment.response

/**
 * 取得訂單玩家快取內容。
 *
 * @property playerList 玩家名單
 */
data class GetOrderPlayerCacheData(
    val playerList: ArrayList<String>?
)
