package tw.com.welnenix.golfaceapi.api.system.data

import java.io.Serializable

/**
 * 訂閱方案
 * @param allowAutoSubscription 是否允許續訂 true：允許續訂｜false：不允許續訂
 * @param alreadySubscribe 是否已經有訂閱中 true |false
 * @param code 識別碼
 * @param content 訂閱說明字串(含關鍵字樣式標籤)
 * @param contentRaw 訂閱說明字串(不含字樣式標籤) keyword 大字色彩 + 內文色彩 [keyword|text] 前三碼為色碼 R(FF)G(FF)B(FF)
 * @param disabledButtonText 如果不允許續訂，購買按鈕文字
 * @param discount 折扣百分比
 * @param listPrice 定價
 * @param name 方案名稱
 * @param onSale 是否優惠中：true｜false
 * @param planId 方案編號
 * @param planType 方案類別 [PLAN_TYPE_TRIAL]試用方案 [PLAN_TYPE_YEAR]年訂 [PLAN_TYPE_MONTHLY]月訂 [PLAN_TYPE_DAILY]單次
 * @param price 方案金額
 * @param remark 需求說明
 * @param saleButtonText 特價按鈕文字
 * @param saleEndTime 特價結束日
 * @param saleMessage 上架訊息
 * @param saleStartTime 特價開始日
 * @param saleType 促銷方案種類 [SALE_TYPE_GENERAL] [SALE_TYPE_GPS_LIMIT] [SALE_TYPE_ONSALE]
 * @param thumbnail 訂閱縮圖
 * @param type 方案型態 [TYPE_GPS] GPS影片 [TYPE_MEDIA] 【多媒體】 [TYPE_MIX] 【混合】
 */
data class SubscriptionPlan(
    val allowAutoSubscription: Boolean,
    val alreadySubscribe: Boolean,
    val code: String,
    val content: String,
    val contentRaw: String,
    val disabledButtonText: String,
    val discount: Int,
    val listPrice: Int,
    val name: String,
    val onSale: Boolean,
    val planId: String,
    val planType: String,
    val price: Int,
    val remark: String?,
    val saleButtonText: String,
    val saleEndTime: String,
    val saleMessage: String?,
    val saleStartTime: String,
    val saleType: String,
    val thumbnail: String?,
    val type: String
) : Serializable {
    /**
     * The plan fields planType, type and saleType hold plain strings, so each must equal one of
     * these constants exactly, case included, for a comparison to match; any other value from the
     * server matches none of them. Because the class is java.io.Serializable, adding, removing or
     * retyping constructor fields changes the serialized form, and a stored or passed instance
     * from before the change may then fail to deserialize. The constants live in the companion
     * object and are compile-time values, so renaming one changes every caller that inlined it.
     */
    companion object {
        /**
         * 訂閱方案類別 單次
         */
        const val PLAN_TYPE_DAILY = "DAILY"
        /**
         * 訂閱方案類別 月訂閱
         */
        const val PLAN_TYPE_MONTHLY = "MONTHLY"
        /**
         * 訂閱方案類別 方案試用
         */
        const val PLAN_TYPE_TRIAL = "TRIAL"
        /**
         * 訂閱方案類別 年訂閱
         */
        const val PLAN_TYPE_YEAR = "YEAR"


        /**
         * 訂閱種類 僅GPS資料
         */
        const val TYPE_GPS = "GPS"
        /**
         * 訂閱種類 僅多媒體資料
         */
        const val TYPE_MEDIA = "MEDIA"
        /**
         * 訂閱種類 GPS及多媒體資料
         */
        const val TYPE_MIX = "MIX"


        /**
         * 促銷方案種類 一般特價
         */
        const val SALE_TYPE_GENERAL = "GENERAL"
        /**
         * 促銷方案種類 GPS專屬優惠
         */
        const val SALE_TYPE_GPS_LIMIT = "GPS_LIMIT"
        /**
         * 促銷方案種類 特價中
         */
        const val SALE_TYPE_ONSALE = "ONSALE"
    }
}
