/*
 * Holds one ad entry with its type, title, video and label lists, thumbnail, publish flag, start
 * and end time strings and sort order.
 */
package tw.com.welnenix.golfaceapi.api.media.data

import java.io.Serializable

data class Ads(
    val objectId: String,
    val type: String,
    val title: String,
    val videoList: ArrayList<VideoData>,
    val assignVideoList: ArrayList<String>,
    val labelList: ArrayList<String>,
    val thumbnail: Thumbnail,
    val isPublish: Boolean,
    val startTime: String,
    val endTime: String,
    val orderNum: Int,
) : Serializable {
    /**
     * Java serialization of an Ads also serializes its VideoData and Thumbnail values, so writing
     * fails unless both types are Serializable.
     */
    companion object {
        const val TYPE_TEXT_LABEL = "TEXT_LABEL"
        const val TYPE_VIDEO_LIST = "VIDEO_LIST"
        const val TYPE_YANI_BAG = "YANI_BAG"
    }
}
