package app.dto

/**
 * Course list row.
 */
data class CourseListRowDto(
    val objectId: String?,
    val courseName: String?
)
