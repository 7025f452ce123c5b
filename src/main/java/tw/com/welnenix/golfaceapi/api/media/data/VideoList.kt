package tw.com.welnenix.golfaceapi.api.media.data

import java.io.Serializable

/**
 * Video list data
 *  total: total number of videos
 *  list: video list data
 */
data class VideoList (
    val total: Int,
    val list: ArrayList<VideoData>
) : Serializable
