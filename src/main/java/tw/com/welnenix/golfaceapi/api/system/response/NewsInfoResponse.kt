/*
 * Carries a single News item; unlike the other responses here, status is nullable too.
 */
package tw.com.welnenix.golfaceapi.api.system.response

import tw.com.welnenix.golfaceapi.api.system.data.News

data class NewsInfoResponse(
    val status: String?,
    val statusCode: String?,
    val errorMsg: String?,
    val response: News?
)
