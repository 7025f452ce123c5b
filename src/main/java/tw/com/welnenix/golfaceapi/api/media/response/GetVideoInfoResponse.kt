/*
 * Carries a non-null status plus a nullable code, error message and VideoData payload, with data
 * class equality over all four.
 */
package tw.com.welnenix.golfaceapi.api.media.response

import tw.com.welnenix.golfaceapi.api.media.data.VideoData

data class GetVideoInfoResponse (
    val status: String,
    val statusCode: String?,
    val errorMsg: String?,
    val response: VideoData?
)
