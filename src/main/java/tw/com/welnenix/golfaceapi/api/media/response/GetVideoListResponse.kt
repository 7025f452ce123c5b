/*
 * Wraps a nullable VideoList payload alongside a required status and nullable code and error
 * fields.
 */
package tw.com.welnenix.golfaceapi.api.media.response

import tw.com.welnenix.golfaceapi.api.media.data.VideoList

data class GetVideoListResponse (
    val status: String,
    val statusCode: String?,
    val errorMsg: String?,
    val response: VideoList?
)
