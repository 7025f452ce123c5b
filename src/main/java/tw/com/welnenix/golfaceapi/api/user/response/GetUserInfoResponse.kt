/*
 * Wraps an optional UserInfo payload with a required status string, an optional status code and an
 * optional error message.
 */
package tw.com.welnenix.golfaceapi.api.user.response

import tw.com.welnenix.golfaceapi.api.user.data.UserInfo

data class GetUserInfoResponse (
    val status : String,
    val statusCode : String?,
    val errorMsg : String?,
    val response : UserInfo?
)
