package app.dto

/**
 * 球場導覽的資料格式
 */
data class GpsWalkthroughCourse(
    val walkthroughCoverUrl: String?,
    val zones: List<*>,
)
