/*
 * Holds one hole's course, zone and numbers, and supplies its three image URLs to CourseImages
 * consumers.
 */
package app.dto

data class CourseHoleDto(
    override val objectId: String?,
    val courseName: String,
    val zoneName: String,
    val holeNumber: Int,
    val alternativeNumber: String,
    override val flyoverImageUrl: String?,
    override val greenImageFileUrl: String?,
    override val greenImageFileBUrl: String?
) : CourseImages
