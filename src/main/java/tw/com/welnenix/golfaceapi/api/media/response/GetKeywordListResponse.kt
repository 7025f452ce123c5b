package tw.com.welnenix.golfaceapi.api.media.response

import tw.com.welnenix.golfaceapi.api.media.data.KeywordList

/**
 * API response body format
 */
data class GetKeywordListResponse (
    val status: String,
    val statusCode: String?,
    val errorMsg: String?,
    val response: KeywordList?
)
