/*
 * Checks credentials, resets a password with a phone verification code, and sets a new password
 * for a session, each through one UserApi.calls request. Every method maps the reply by its status
 * string. "SUCCESS" returns the whole reply as Success. "ERROR" gives Failure with errorMsg and
 * statusCode, or Error when errorMsg is null. A null reply, any other status or a thrown Throwable
 * gives Error wrapping an IOException.
 */
package userservice

import app.user.UserApi
import api.ApiResult
import java.io.IOException
import tw.com.welnenix.golfaceapi.api.user.data.UserInfo
import tw.com.welnenix.golfaceapi.api.user.response.ResetPasswordResponse

class PasswordService {
    /**
     * The credentials are checked by a full login; on SUCCESS the whole login reply is returned,
     * not the UserInfo that LoginService extracts from it.
     */
    fun checkUserSession(username: String, password: String): ApiResult {
        "username = $username , password = $password"
        return try {
            val response = UserApi.calls.login(username, password)
                ?: return ApiResult.Error(IOException("Error userSessionResponse = null"))
            // Status is matched as exact strings, so a null status or any other spelling or case
            // falls to the else branch and yields Error.
            when (response.status) {
                "SUCCESS" -> ApiResult.Success(response)
                "ERROR" -> {
                    val errorMsg = response.errorMsg
                    if (errorMsg != null) {
                        ApiResult.Failure(errorMsg, response.statusCode)
                    } else {
                        ApiResult.Error(IOException("errorMsg = null"))
                    }
                }

                else -> ApiResult.Error(IOException("status is not SUCCESS or ERROR"))
            }
        } catch (e: Throwable) {
            ApiResult.Error(IOException("Error checkUserSession in ", e))
        }
    }

    /**
     * reset password using the phone verification code
     *
     * @return [ResetPasswordResponse]
     */
    fun resetPassword(
        countryCode: String, phoneNumber: String, newPassword: String,
        verificationCode: String
    ): ApiResult {
        return try {
            val resetPasswordResponse = UserApi.calls.resetPassword(
                countryCode, phoneNumber, newPassword,
                verificationCode
            )
                ?: return ApiResult.Error(IOException("Error resetPasswordResponse = null"))
            when (resetPasswordResponse.status) {
                "SUCCESS" -> ApiResult.Success(resetPasswordResponse)
                "ERROR" -> {
                    val errorMsg = resetPasswordResponse.errorMsg
                    if (errorMsg != null) {
                        ApiResult.Failure(errorMsg, resetPasswordResponse.statusCode)
                    } else {
                        ApiResult.Error(IOException("errorMsg = null"))
                    }
                }

                else -> ApiResult.Error(IOException("status is not SUCCESS or ERROR"))
            }
        } catch (e: Throwable) {
            ApiResult.Error(IOException("Error resetPassword in ", e))
        }
    }

    fun setPassword(userSession: String, newPassword: String, phoneVerified: Boolean): ApiResult {
        return try {
            // Builds a fresh UserInfo that carries only the new password and, when asked, the
            // verified flag; every other field keeps whatever the UserInfo constructor sets.
            val userInfo = UserInfo().apply {
                password = newPassword
                // The flag is only ever raised: when phoneVerified is false, the field is left
                // untouched rather than set to false.
                if (phoneVerified) this.phoneVerified = true
            }
            // This is the same setUserInfo call that UserInfoService.setUserInfo makes, sent with
            // the caller's session token.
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
            ApiResult.Error(IOException("Error SetPassword in ", e))
        }
    }
}
