/*
 * Per-hole flyover and two green image URLs, all nullable, for downloads.
 */
package app.dto

interface CourseImages : BaseModel {

    val flyoverImageUrl: String?

    val greenImageFileBUrl: String?

    val greenImageFileUrl: String?
}
