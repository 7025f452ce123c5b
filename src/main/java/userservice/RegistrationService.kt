/*
 * Registers an account by phone number and password through UserApi.calls.register. "SUCCESS"
 * returns the reply's inner response as Success, or Error if that response is null. "ERROR" gives
 * Failure with errorMsg and statusCode, or Error without a message. Any other status, a null reply
 * or a thrown Throwable gives Error.
 */
package userservice

import app.user.UserApi
import api.ApiResult
import java.io.IOException

class RegistrationService {
    fun register(countryNameCode: String, phoneNumber: String, md5Password: String): ApiResult {
        return try {
            // The arguments go as phone number, password, country code, which is not this method's
            // parameter order; the password is forwarded unchanged.
            val registerResponse =
                UserApi.calls.register(phoneNumber, md5Password, countryNameCode)
                    ?: return ApiResult.Error(IOException("Error registerResponse = null"))
            when (registerResponse.status) {
                "SUCCESS" -> {
                    val registerData = registerResponse.response
                        ?: return ApiResult.Error(IOException("Error registerData = null"))
                    ApiResult.Success(registerData)
                }

                "ERROR" -> {
                    val errorMsg = registerResponse.errorMsg
                    if (errorMsg != null) {
                        ApiResult.Failure(errorMsg, registerResponse.statusCode)
                    } else {
                        ApiResult.Error(IOException("errorMsg = null"))
                    }
                }

                else -> ApiResult.Error(IOException("status is not SUCCESS or ERROR"))
            }
        } catch (e: Throwable) {
            ApiResult.Error(IOException("Error Register in ", e))
        }
    }
}
