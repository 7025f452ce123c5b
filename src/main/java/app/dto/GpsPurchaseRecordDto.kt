package app.dto

import java.util.Date

/**
 * 使用者的購買紀錄資料格式。
 */
data class GpsPurchaseRecordDto(
    override val objectId: String?,
    override val itemName: String?,
    override val price: Double,
    override val purchaseDate: Date?,
    override val userRealName: String?
) : PurchaseItem
