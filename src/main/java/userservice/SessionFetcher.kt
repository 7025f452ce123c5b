/*
 * Logs in with a username and password and returns the session's UserInfo as Success, with the
 * session token copied onto it. Unlike LoginService, it reads the status first: errorMsg is
 * consulted only on "ERROR", and data fields only on "SUCCESS". A null reply, null session, null
 * user info, unknown status or thrown Throwable each gives Error with an IOException.
 */
package userservice

import app.user.UserApi
import api.ApiResult
import java.io.IOException
import tw.com.welnenix.golfaceapi.api.user.data.UserInfo
import tw.com.welnenix.golfaceapi.api.user.data.UserSession
import tw.com.welnenix.golfaceapi.api.user.response.UserSessionResponse

class SessionFetcher {
    fun getUserSession(username: String, password: String): ApiResult {
        return try {
            val userSessionResponse: UserSessionResponse =
                UserApi.calls.login(username, password)
                    ?: return ApiResult.Error(IOException("Error getUserSession in getUserSession = null"))
            when (userSessionResponse.status) {
                "SUCCESS" -> {
                    val userSession: UserSession = userSessionResponse.response
                        ?: return ApiResult.Error(IOException("Error userSessionResponse.response = null"))
                    val userInfo: UserInfo = userSession.userInfo
                        ?: return ApiResult.Error(IOException("Error userSession.userInfo = null"))
                    // This mutates the UserInfo held inside the reply, so the returned object and
                    // the reply's session data are the same instance.
                    userInfo.userSession = userSession.session
                    ApiResult.Success(userInfo)
                }

                "ERROR" -> {
                    val errorMsg = userSessionResponse.errorMsg
                    val status_code = userSessionResponse.statusCode
                    if (errorMsg != null) {
                        ApiResult.Failure(errorMsg, status_code)
                    } else {
                        ApiResult.Error(IOException("errorMsg = null"))
                    }
                }

                else -> ApiResult.Error(IOException("status is not SUCCESS or ERROR"))
            }
        } catch (e: Throwable) {
            ApiResult.Error(IOException("Error getUserSession in", e))
        }
    }
}
