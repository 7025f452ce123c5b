/*
 * Wraps four calls on UserApi.calls: reading and writing user info with a session token, logging
 * in with credentials, and triggering a named event. Every method maps the reply the same way. A
 * null reply or a thrown Throwable gives Error with an IOException. "SUCCESS" returns the whole
 * reply as Success. "ERROR" gives Failure with errorMsg and statusCode, or Error when errorMsg is
 * null. Any other status gives Error. No method unwraps the reply's response field.
 */
package userservice

import app.user.UserApi
import api.ApiResult
import java.io.IOException
import tw.com.welnenix.golfaceapi.api.user.data.UserInfo

class UserInfoService {
    /**
     * The session token is the only input, so the caller must already hold one, for example from
     * the UserInfo that SessionFetcher or LoginService returns.
     */
    fun getUserInfo(userSession: String): ApiResult {
        return try {
            val getUserInfoResponse = UserApi.calls.getUserInfo(userSession)
                ?: return ApiResult.Error(IOException("Error getUserInfoResponse = null"))
            when (getUserInfoResponse.status) {
                "SUCCESS" -> ApiResult.Success(getUserInfoResponse)
                "ERROR" -> {
                    val errorMsg = getUserInfoResponse.errorMsg
                    if (errorMsg != null) {
                        ApiResult.Failure(errorMsg, getUserInfoResponse.statusCode)
                    } else {
                        ApiResult.Error(IOException("errorMsg = null"))
                    }
                }

                else -> ApiResult.Error(IOException("status is not SUCCESS or ERROR"))
            }
        } catch (e: Throwable) {
            ApiResult.Error(IOException("Error getUserInfo in ", e))
        }
    }

    /**
     * Makes the same login call as SessionFetcher.getUserSession but returns the raw reply, so no
     * session token is copied onto any UserInfo here.
     */
    fun getUserSessionByCredentials(username: String, password: String): ApiResult {
        return try {
            val userSessionResponse = UserApi.calls.login(username, password)
                ?: return ApiResult.Error(IOException("Error getUserSessionResponse = null"))
            when (userSessionResponse.status) {
                "SUCCESS" -> ApiResult.Success(userSessionResponse)
                "ERROR" -> {
                    val errorMsg = userSessionResponse.errorMsg
                    if (errorMsg != null) {
                        ApiResult.Failure(errorMsg, userSessionResponse.statusCode)
                    } else {
                        ApiResult.Error(IOException("errorMsg = null"))
                    }
                }

                else -> ApiResult.Error(IOException("status is not SUCCESS or ERROR"))
            }
        } catch (e: Throwable) {
            // The message reads getUserSession, which matches the method name in SessionFetcher
            // rather than this method's name.
            ApiResult.Error(IOException("Error getUserSession in ", e))
        }
    }

    /**
     * set User info data to server
     */
    fun setUserInfo(userSession: String, userInfo: UserInfo): ApiResult {
        return try {
            // The UserInfo is sent as given; PasswordService.setPassword makes the same call with
            // a UserInfo that holds only a password and a flag.
            val setUserInfoResponse = UserApi.calls.setUserInfo(userSession, userInfo)
                ?: return ApiResult.Error(IOException("Error setUserInfoResponse = null"))
            when (setUserInfoResponse.status) {
                "SUCCESS" -> ApiResult.Success(setUserInfoResponse)
                "ERROR" -> {
                    val errorMsg = setUserInfoResponse.errorMsg
                    if (errorMsg != null) {
                        ApiResult.Failure(errorMsg, setUserInfoResponse.statusCode)
                    } else {
                        ApiResult.Error(IOException("errorMsg = null"))
                    }
                }

                else -> ApiResult.Error(IOException("status is not SUCCESS or ERROR"))
            }
        } catch (e: Throwable) {
            ApiResult.Error(IOException("Error setUserInfo in ", e))
        }
    }

    /**
     * trigger the given SP event for the user session
     */
    fun triggerSpEvent(userSession: String, eventName: String, eventData: String?): ApiResult {
        return try {
            // eventData may be null and is passed through unchanged; eventName is not checked
            // here.
            val triggerSPEventResponse =
                UserApi.calls.triggerSpEvent(userSession, eventName, eventData)
                    ?: return ApiResult.Error(IOException("Error triggerSPEventResponse = null"))
            // The status comparison is exact and case-sensitive, as in every method above.
            when (triggerSPEventResponse.status) {
                "SUCCESS" -> ApiResult.Success(triggerSPEventResponse)
                "ERROR" -> {
                    val errorMsg = triggerSPEventResponse.errorMsg
                    if (errorMsg != null) {
                        ApiResult.Failure(errorMsg, triggerSPEventResponse.statusCode)
                    } else {
                        ApiResult.Error(IOException("errorMsg = null"))
                    }
                }

                else -> ApiResult.Error(IOException("status is not SUCCESS or ERROR"))
            }
        } catch (e: Throwable) {
            ApiResult.Error(IOException("Error triggerSPEvent in ", e))
        }
    }
}
