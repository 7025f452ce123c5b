/*
 * Course ad data that also serves as a VideoModel, mapping two of that interface's properties onto
 * ad fields.
 */
package app.dto

data class CourseAdDto(
    override val objectId: String?,
    override val videoLink: String?,
    val adName: String?,
    val adIndex: Int,
    val adGifUrl: String?,
    val adImageUrl: String?
) : VideoModel {
    /**
     * The thumbnail comes from the still image URL.
     */
    override val thumbnailUrl: String?
        get() = adImageUrl
    /**
     * The description is the GIF URL.
     */
    override val description: String?
        get() = adGifUrl
}
