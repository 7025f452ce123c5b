/*
 * Holds one banner with its link kind, web link, title text, target id, optional video and publish
 * window.
 */
package tw.com.welnenix.golfaceapi.api.media.data

import java.io.Serializable

data class Banner(
    val objectId: String,
    val linkType: String,
    val webLink: String,
    val name: String?,
    val title: String,
    val subTitle: String,
    val targetId: String,
    val isPublish: Boolean,
    val startTime: String,
    val endTime: String,
    val orderNum: Int,
    val path: String,
    val thumbnail: String,
    val videoInfo: VideoData?
) : Serializable {
    /**
     * The constructor accepts any linkType string, not only these two values, and name and
     * videoInfo may be null.
     */
    companion object {
        const val LINK_TYPE_WEB = "WEB"
        const val LINK_TYPE_VIDEO = "VIDEO"
    }
}
