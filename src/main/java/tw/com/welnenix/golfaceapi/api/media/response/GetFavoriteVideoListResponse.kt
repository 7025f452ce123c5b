package tw.com.welnenix.golfaceapi.api.media.response

import tw.com.welnenix.golfaceapi.api.media.data.VideoList

/**
 * API response body format
 */
data class GetFavoriteVideoListResponse (
    val status: String,
    val statusCode: String?,
    val errorMsg: String?,
    val response: VideoList?
)
