/*
 * Wraps two phone-number calls on UserApi.calls: checking whether a username exists for a country
 * code and phone number, and sending a verification code. Both map the reply the same way. A null
 * reply or a thrown Throwable gives Error. "SUCCESS" returns the whole reply as Success. "ERROR"
 * gives Failure with errorMsg and statusCode, or Error when errorMsg is null. Any other status
 * gives Error.
 */
package userservice

import app.user.UserApi
import api.ApiResult
import java.io.IOException
import tw.com.welnenix.golfaceapi.api.user.response.CheckUsernameExistResponse
import tw.com.welnenix.golfaceapi.api.user.response.SendPhoneVerificationResponse

class PhoneVerificationService {
    fun checkUsernameExist(countryNameCode: String, phoneNumber: String): ApiResult {
        return try {
            // The value is typed as non-null because the elvis return has already handled a null
            // reply.
            val response: CheckUsernameExistResponse =
                UserApi.calls.checkUsernameExist(countryNameCode, phoneNumber)
                    ?: return ApiResult.Error(IOException("Error checkUsernameExist = null"))
            when (response.status) {
                "SUCCESS" -> {
                    "Test ApiResult.SUCCESS checkUserResponse = $response"
                    ApiResult.Success(response)
                }

                "ERROR" -> {
                    val errorMsg = response.errorMsg
                    val status_code = response.statusCode
                    "Test ApiResult.ERROR errorMsg = $errorMsg"
                    if (errorMsg != null) {
                        // The status code travels with the message, so callers can tell error
                        // kinds apart without parsing the text.
                        ApiResult.Failure(errorMsg, status_code)
                    } else {
                        ApiResult.Error(IOException("errorMsg = null"))
                    }
                }

                else -> ApiResult.Error(IOException("status is not SUCCESS or ERROR"))
            }
        } catch (e: Throwable) {
            ApiResult.Error(IOException("Error checkUsernameExist in ", e))
        }
    }

    /**
     * Both username and country code may be null and are passed through unchanged;
     * PhoneService.sendPhoneVerificationCode makes the same call with a null username.
     */
    fun sendPhoneVerification(
        username: String?,
        countryNameCode: String?,
        phoneNumber: String
    ): ApiResult {
        "username = $username , phoneNumber = $phoneNumber"
        return try {
            // A null reply reports the checkUsernameExist message, the same text the method above
            // uses.
            val response: SendPhoneVerificationResponse =
                UserApi.calls.sendPhoneVerification(username, countryNameCode, phoneNumber)
                    ?: return ApiResult.Error(IOException("Error checkUsernameExist = null"))
            when (response.status) {
                "SUCCESS" -> {
                    ApiResult.Success(response)
                }

                "ERROR" -> {
                    val errorMsg = response.errorMsg
                    val status_code = response.statusCode
                    if (errorMsg != null) {
                        ApiResult.Failure(errorMsg, status_code)
                    } else {
                        ApiResult.Error(IOException("errorMsg = null"))
                    }
                }

                else -> ApiResult.Error(IOException("status is not SUCCESS or ERROR"))
            }
        } catch (e: Throwable) {
            ApiResult.Error(IOException("Error sendPhoneVerification in ", e))
        }
    }
}
