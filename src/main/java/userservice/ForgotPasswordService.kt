/*
 * Turns the two forgot-password calls on UserApi.calls, by email or by country code and phone
 * number, into ApiResult values instead of nulls or exceptions. A null reply or a null response
 * field gives Error with an IOException. Anything thrown gives Error wrapping the cause. Otherwise
 * the method returns Success holding the inner response, and no status or errorMsg field is read.
 */
package userservice

import app.user.UserApi
import api.ApiResult
import java.io.IOException

class ForgotPasswordService {
    fun forgotPassword(email: String): ApiResult {
        return try {
            val forgotPasswordResponse =
                UserApi.calls.forgotPasswordByEmail(email)
                    ?: return ApiResult.Error(IOException("Error forgotPassword in forgotPasswordResponse = null"))
            val data = forgotPasswordResponse.response
                ?: return ApiResult.Error(IOException("Error forgotPassword in data = null"))
            ApiResult.Success(data)
        } catch (e: Throwable) {
            ApiResult.Error(IOException("Error forgotPassword in", e))
        }
    }

    fun forgotPasswordByPhone(countryCode: String, phoneNumber: String): ApiResult {
        return try {
            val forgotPasswordResponse =
                UserApi.calls.forgotPasswordByPhone(countryCode, phoneNumber)
                    ?: return ApiResult.Error(IOException("Error forgotPassword in forgotPasswordResponse = null"))
            val data = forgotPasswordResponse.response
                ?: return ApiResult.Error(IOException("Error forgotPassword in data = null"))
            ApiResult.Success(data)
        } catch (e: Throwable) {
            // These messages match the email method's messages, so the text alone does not show
            // which path failed.
            ApiResult.Error(IOException("Error forgotPassword in", e))
        }
    }
}
