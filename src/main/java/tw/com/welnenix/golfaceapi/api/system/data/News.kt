package tw.com.welnenix.golfaceapi.api.system.data

/**
 * 熱門消息
 * @param authorImage 發布者圖片 TRUE:正常 FALSE:未設定(預設圖片)
 * @param authorName 發布者
 * @param brief 簡短描述
 * @param newsDate 日期
 * @param newsId 消息編號
 * @param thumbnail 新聞縮圖
 * @param title 標題
 * @param content 詳細內容(html字串)
 */
data class News(
    val authorImage: Boolean,
    val authorName: String,
    val brief: String,
    val newsDate: String,
    val newsId: String,
    val thumbnail: String?,
    val title: String?,
    val content: String?
)
