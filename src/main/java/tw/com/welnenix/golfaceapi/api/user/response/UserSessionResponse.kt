/*
 * Pairs a required status with a nullable code, error message and UserSession, any of which may be
 * absent.
 */
package tw.com.welnenix.golfaceapi.api.user.response

import tw.com.welnenix.golfaceapi.api.user.data.UserSession

data class UserSessionResponse(
    val status: String,
    val statusCode: String?,
    val errorMsg: String?,
    val response: UserSession?,
)
