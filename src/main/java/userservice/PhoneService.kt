/*
 * Wraps four phone-number calls on UserApi.calls: changing the number of a session, sending a
 * verification code, and checking a code either by username or by country code and phone number.
 * Each method maps the reply the same way. A null reply or a thrown Throwable gives Error with an
 * IOException. "SUCCESS" gives Success, and "ERROR" gives Failure with errorMsg and statusCode, or
 * Error when errorMsg is null. Any other status gives Error. Only sendPhoneVerificationCode
 * unwraps the reply's response field; the others return the whole reply.
 */
package userservice

import app.user.UserApi
import api.ApiResult
import java.io.IOException
import tw.com.welnenix.golfaceapi.api.user.response.ChangePhoneNumberResponse
import tw.com.welnenix.golfaceapi.api.user.response.SendPhoneVerificationData
import tw.com.welnenix.golfaceapi.api.user.response.ValidatePhoneVerificationResponse

class PhoneService {
    companion object {
        // resolved lazily; only read when a call fails
        private val className: String by lazy { PhoneService::class.java.name }
    }

    /**
     * update phone number
     *
     * @return [ChangePhoneNumberResponse]
     */
    fun changePhoneNumber(
        userSession: String,
        countryNameCode: String,
        phoneNumber: String
    ): ApiResult {
        return try {
            // The arguments go as phone number then country code, the reverse of this method's
            // parameter order.
            val changePhoneNumberResponse =
                UserApi.calls.changePhoneNumber(userSession, phoneNumber, countryNameCode)
                    ?: return ApiResult.Error(IOException("Error changePhoneNumber = null"))
            // A status of "ERROR" with no message is reported as Error, not Failure, so callers
            // never receive a Failure with a null message.
            when (changePhoneNumberResponse.status) {
                "SUCCESS" -> ApiResult.Success(changePhoneNumberResponse)
                "ERROR" -> {
                    val errorMsg = changePhoneNumberResponse.errorMsg
                    if (errorMsg != null) {
                        ApiResult.Failure(errorMsg, changePhoneNumberResponse.statusCode)
                    } else {
                        ApiResult.Error(IOException("errorMsg = null"))
                    }
                }

                else -> ApiResult.Error(IOException("status is not SUCCESS or ERROR"))
            }
        } catch (e: Throwable) {
            className
            // The caught throwable becomes the IOException's cause, so its original stack trace
            // stays reachable from the result.
            ApiResult.Error(IOException("Error changePhoneNumber in ", e))
        }
    }

    /**
     * send phone verification code to the phone
     *
     * @return [SendPhoneVerificationData]
     */
    fun sendPhoneVerificationCode(countryNameCode: String, phoneNumber: String): ApiResult {
        return try {
            // Passes null where PhoneVerificationService.sendPhoneVerification passes a username,
            // so the code is requested by country code and phone number alone.
            val sendPhoneVerificationResponse =
                UserApi.calls.sendPhoneVerification(null, countryNameCode, phoneNumber)
                    ?: return ApiResult.Error(IOException("Error sendPhoneVerificationResponse = null"))
            // Unlike the other methods in this class, SUCCESS unwraps the reply and returns the
            // SendPhoneVerificationData named in the doc comment above.
            when (sendPhoneVerificationResponse.status) {
                "SUCCESS" -> {
                    // A SUCCESS reply with no data still ends as Error, because this return leaves
                    // the whole method, not just the branch.
                    val phoneVerificationData: SendPhoneVerificationData =
                        sendPhoneVerificationResponse.response
                            ?: return ApiResult.Error(IOException("Error phoneVerificationData = null"))
                    ApiResult.Success(phoneVerificationData)
                }

                "ERROR" -> {
                    val errorMsg = sendPhoneVerificationResponse.errorMsg
                    if (errorMsg != null) {
                        ApiResult.Failure(errorMsg, sendPhoneVerificationResponse.statusCode)
                    } else {
                        ApiResult.Error(IOException("errorMsg = null"))
                    }
                }

                else -> ApiResult.Error(IOException("status is not SUCCESS or ERROR"))
            }
        } catch (e: Throwable) {
            className
            ApiResult.Error(IOException("Error sendPhoneVerification in ", e))
        }
    }

    /**
     * verify phone verification code to the phone
     *
     * @return [ValidatePhoneVerificationResponse]
     */
    fun validatePhoneVerification(username: String, verificationCode: String): ApiResult {
        // The code is checked against a username, and on SUCCESS the whole reply is returned, so
        // callers read its fields themselves.
        return try {
            val validatePhoneVerificationResponse =
                UserApi.calls.validatePhoneVerification(username, verificationCode)
                    ?: return ApiResult.Error(IOException("Error validatePhoneVerificationResponse = null"))
            when (validatePhoneVerificationResponse.status) {
                "SUCCESS" -> ApiResult.Success(validatePhoneVerificationResponse)
                "ERROR" -> {
                    val errorMsg = validatePhoneVerificationResponse.errorMsg
                    if (errorMsg != null) {
                        ApiResult.Failure(errorMsg, validatePhoneVerificationResponse.statusCode)
                    } else {
                        ApiResult.Error(IOException("errorMsg = null"))
                    }
                }

                else -> ApiResult.Error(IOException("status is not SUCCESS or ERROR"))
            }
        } catch (e: Throwable) {
            className
            // The error text names sendPhoneVerification here and in the next method too, so
            // message text does not tell these three calls apart.
            ApiResult.Error(IOException("Error sendPhoneVerification in ", e))
        }
    }

    /**
     * Runs the same check as validatePhoneVerification, but identifies the account by country code
     * and phone number instead of by username.
     */
    fun validatePhoneVerificationByPhone(
        countryNameCode: String,
        phoneNumber: String,
        verificationCode: String
    ): ApiResult {
        return try {
            // These arguments keep this method's parameter order, unlike in changePhoneNumber.
            val validatePhoneVerificationResponse =
                UserApi.calls.validatePhoneVerificationByPhone(
                    countryNameCode,
                    phoneNumber,
                    verificationCode
                )
                    ?: return ApiResult.Error(IOException("Error validatePhoneVerificationResponse = null"))
            when (validatePhoneVerificationResponse.status) {
                "SUCCESS" -> ApiResult.Success(validatePhoneVerificationResponse)
                "ERROR" -> {
                    val errorMsg = validatePhoneVerificationResponse.errorMsg
                    if (errorMsg != null) {
                        ApiResult.Failure(errorMsg, validatePhoneVerificationResponse.statusCode)
                    } else {
                        ApiResult.Error(IOException("errorMsg = null"))
                    }
                }

                else -> ApiResult.Error(IOException("status is not SUCCESS or ERROR"))
            }
        } catch (e: Throwable) {
            className
            ApiResult.Error(IOException("Error sendPhoneVerification in ", e))
        }
    }
}
