/*
 * Describes one video with its catalog fields, pay and sale state, paths, subtitles, tags and
 * related videos of the same type. Writing it with Java serialization also needs its VideoPath and
 * VideoTag values to be serializable.
 */
package tw.com.welnenix.golfaceapi.api.media.data

import java.io.Serializable

/**
 * Only isFavorite, likeStatus, like and questionnaireInfo are var; other fields change only
 * through copy().
 */
data class VideoData(
    val videoId: String,
    val categoryId: String,
    val categoryName: String,
    val type: String,
    val status: String,
    val videoLength: String,
    val videoLengthSec: Int,
    val payType: String,
    val availableStart: String,
    val availableEnd: String,
    val sortTime: Int,
    val updateTimeShow: String,
    val title: String,
    val description: String,
    val thumbnail: String,
    var isFavorite: Boolean?,
    var likeStatus: Boolean?,
    var like: Int,
    val viewCount: Int,
    val previewPath: String,
    val sharePath: String,
    val path: VideoPath,
    val subtitlePath: ArrayList<SubtitlePath>?,
    val previewSubtitlePath: ArrayList<SubtitlePath>?,
    val tagList: ArrayList<VideoTag>,
    var questionnaireInfo: QuestionnaireInfo?,
    val relativeVideoList: ArrayList<VideoData>?
) : Serializable {
  /**
   * These give the expected values for type, status and payType, which stay plain Strings.
   */
  companion object{
    const val TYPE_GENERAL = "GENERAL"
    const val TYPE_3D = "3D"
    const val STATUS_ONSALE = "SALE"
    const val PAY_TYPE_FREE = "FREE"
    const val PAY_TYPE_SUBSCRIBE = "SUBSCRIBE"
  }
}
