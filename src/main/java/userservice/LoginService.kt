/*
 * Logs in through UserApi.calls.login and reduces the reply to the UserInfo it carries. The checks
 * run in order and each ends the call early. A null reply gives Error. A non-null errorMsg gives
 * Failure with the status code, whatever else the reply holds. Then a null session or null user
 * info gives Error.
 */
package userservice

import app.user.UserApi
import api.ApiResult
import java.io.IOException
import tw.com.welnenix.golfaceapi.api.user.response.UserSessionResponse

class LoginService {
    fun login(username: String, password: String): ApiResult {
        return try {
            val userSessionResponse: UserSessionResponse? =
                UserApi.calls.login(username, password)
            "userSessionResponse = $userSessionResponse"
            if (userSessionResponse == null) return ApiResult.Error(IOException("Error logging in userSessionResponse = null"))
            val errorMsg = userSessionResponse.errorMsg
            val status_code = userSessionResponse.statusCode
            if (errorMsg != null) return ApiResult.Failure(errorMsg, status_code)
            val userSession = userSessionResponse.response
            "userSession = $userSession"
            if (userSession == null) return ApiResult.Error(IOException("Error logging in userSession = null"))
            val userInfo = userSession.userInfo
            "userInfo = $userInfo"
            if (userInfo == null) return ApiResult.Error(IOException("Error logging in userInfo = null"))

            // The session token is copied onto the returned UserInfo, so callers get the user data
            // and the token in one object.
            userInfo.userSession = userSession.session
            ApiResult.Success(userInfo)
        } catch (throwable: Throwable) {
            ApiResult.Error(IOException("Error logging in", throwable))
        }
    }
}
