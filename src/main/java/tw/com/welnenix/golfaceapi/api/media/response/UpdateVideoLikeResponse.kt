/*
 * Groups a status with a nullable code, error message and VideoData, so callers must null-check
 * all three before use.
 */
package tw.com.welnenix.golfaceapi.api.media.response

import tw.com.welnenix.golfaceapi.api.media.data.VideoData

data class UpdateVideoLikeResponse (
    val status: String,
    val statusCode: String?,
    val errorMsg: String?,
    val response: VideoData?
)
