/*
 * A clip's high-quality MP4 URL and YouTube key, both nullable.
 */
package app.dto

interface VideoClip : BaseModel {

    val mp4HighQualityURL: String?

    val youtubeKey: String?
}
