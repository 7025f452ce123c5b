/*
 * Names a video and exposes its MP4 URL and YouTube key as a VideoClip.
 */
package app.dto

data class FlyoverVideoDto(
    override val objectId: String?,
    val videoName: String?,
    override val mp4HighQualityURL: String?,
    override val youtubeKey: String?
) : VideoClip
