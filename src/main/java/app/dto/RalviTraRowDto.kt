package app.dto

/**
 * Row for course picker lists.
 */
data class RalviTraRowDto(
    val objectId: String?,
    val courseName: String?,
    val defaultCourseName: String?
)
