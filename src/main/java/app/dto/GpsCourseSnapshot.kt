package app.dto

/**
 * 給 GPS 端用的球場快照：[hasGreenFlag] 來自 gpsWalkthroughServices 含「GREEN_FLAG」；
 * [hasFlyoverVideo] 含「FLYOVER_VIDEO」。
 */
data class GpsCourseSnapshot(
    val objectId: String?,
    val courseName: String,
    /** 走訪封面。 */
    val walkthroughCoverUrl: String?,
    /** 俯視圖。 */
    val topViewMapImageUrl: String?,
    val gpsImageVersion: String?,
    val holesCount: Int,
    /** gpsWalkthroughServices 原字串 array。 */
    val gpsWalkthroughServices: ArrayList<String>,
    val holeAlternativeNumbers: ArrayList<*>,
) {
    /**
     * Matching is exact and case-sensitive on whole list entries, so a differently cased or padded
     * service string yields false.
     */
    fun hasGreenFlag(): Boolean = gpsWalkthroughServices.contains("GREEN_FLAG")
    /**
     * Same exact-entry rule as hasGreenFlag; an empty services list makes both false.
     */
    fun hasFlyoverVideo(): Boolean = gpsWalkthroughServices.contains("FLYOVER_VIDEO")
}
