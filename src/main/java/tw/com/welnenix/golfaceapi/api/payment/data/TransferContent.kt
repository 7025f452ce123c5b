package tw.com.welnenix.golfaceapi.api.payment.data

import java.io.Serializable

/**
 * 轉贈內容。
 *
 * @property id id
 * @property realName 真實名稱
 * @property username 顯示名稱
 * @property userImage 顯示頭像
 * @property transferTime 轉贈時間
 */
data class TransferContent(
    val id: String,
    val realName: String,
    val username: String,
    val userImage: String?,
    val transferTime: String
) : Serializable
