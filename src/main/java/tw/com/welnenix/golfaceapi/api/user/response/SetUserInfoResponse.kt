/*
 * Pairs a required status string with a nullable code, a nullable error message and a nullable
 * UserInfo payload.
 */
package tw.com.welnenix.golfaceapi.api.user.response

import tw.com.welnenix.golfaceapi.api.user.data.UserInfo

data class SetUserInfoResponse(
    val status: String,
    val statusCode: String?,
    val errorMsg: String?,
    val response: UserInfo?,
)
