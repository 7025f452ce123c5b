/*
 * Describes a course with zones, optional coordinates and sort position; isFavorite defaults to
 * false.
 */
package app.dto

data class ScorecardCourseSnapshot(
    val objectId: String,
    val courseName: String,
    val defaultCourseName: String?,
    val zones: List<Zone>,
    val latitude: Double?,
    val longitude: Double?,
    val sortingOrder: Int?,
    val isFavorite: Boolean = false,
) {
    /**
     * Nothing here sorts zones, so order must be read to rank them.
     */
    data class Zone(
        val objectId: String,
        val zoneName: String,
        val order: Int,
    )
}
