/*
 * A video's link, thumbnail URL and description, all nullable.
 */
package app.dto

interface VideoModel : BaseModel {

    val videoLink: String?

    val thumbnailUrl: String?

    val description: String?

}
