/*
 * Gathers the account-related server calls as functions on a companion object, so callers use them
 * without an instance: username checks, phone verification, login, registration, user info, phone
 * change, password recovery and event triggers. Each function creates a service through
 * ApiService.factory.createService, passing the session string for signed-in calls and null
 * otherwise. It then builds the request body with the matching RequestBodies factory, runs the
 * call with execute() and casts body() to the expected response type. Phone inputs pass through
 * PhoneNumberHelper first, becoming E.164 for usernames and helper-formatted strings for number
 * fields. Nothing here catches exceptions, so those declared with @Throws reach the caller.
 */
package app.user

import android.util.Log
import app.phone.PhoneNumberHelper
import app.requestbody.AccountRequestBodies
import app.requestbody.EventRequestBodies
import app.requestbody.LoginRequestBodies
import app.requestbody.PasswordResetRequestBodies
import app.requestbody.PhoneLoginRequestBodies
import app.requestbody.RegisterRequestBodies
import app.requestbody.UserInfoRequestBodies
import app.requestbody.UsernameRequestBodies
import app.requestbody.VerificationRequestBodies
import app.requestbody.VerifyCodeRequestBodies
import java.io.IOException
import java.util.Locale
import org.json.JSONException
import tw.com.welnenix.golfaceapi.api.ApiService
import tw.com.welnenix.golfaceapi.api.user.data.AccountRequest
import tw.com.welnenix.golfaceapi.api.user.data.UserInfo
import tw.com.welnenix.golfaceapi.api.user.response.ChangePhoneNumberResponse
import tw.com.welnenix.golfaceapi.api.user.response.CheckUsernameExistResponse
import tw.com.welnenix.golfaceapi.api.user.response.ForgotPasswordResponse
import tw.com.welnenix.golfaceapi.api.user.response.GetUserInfoResponse
import tw.com.welnenix.golfaceapi.api.user.response.RegisterResponse
import tw.com.welnenix.golfaceapi.api.user.response.ResetPasswordResponse
import tw.com.welnenix.golfaceapi.api.user.response.SendPhoneVerificationResponse
import tw.com.welnenix.golfaceapi.api.user.response.SetUserInfoResponse
import tw.com.welnenix.golfaceapi.api.user.response.TriggerSPEventResponse
import tw.com.welnenix.golfaceapi.api.user.response.UserSessionResponse
import tw.com.welnenix.golfaceapi.api.user.response.ValidatePhoneVerificationResponse

class UserApi {

    /**
     * The named companion holds no state besides the lazily built log tag, so every function can
     * be called as UserApi.functionName(...).
     */
    companion object calls {
        /**
         * The username checked is the E.164 form of the phone number, the same form that register
         * and changePhoneNumber send as username.
         */
        @Throws(IOException::class, JSONException::class)
        fun checkUsernameExist(countryNameCode: String, phoneNumber: String): CheckUsernameExistResponse? {
            Log.d(tag, "checkUsernameExist: countryNameCode = $countryNameCode , phoneNumber = $phoneNumber")
            // No session string is passed here. Only getUserInfo, setUserInfo, changePhoneNumber
            // and triggerSpEvent create the service with one.
            val apiService = ApiService.factory.createService(null)
            val apiRequestBodies = UsernameRequestBodies.factory
            // A null body passes the nullable cast and is returned as null, while a body of any
            // other type would throw ClassCastException at the cast.
            return apiService.checkUsernameExist(
                apiRequestBodies.build(
                    username = PhoneNumberHelper.asE164(countryNameCode, phoneNumber)
                )
            )
                .execute().body() as CheckUsernameExistResponse?
        }

        /**
         * Takes a username that is already formed, and validatePhoneVerificationByPhone supplies
         * it in E.164 form.
         */
        @Throws(IOException::class, JSONException::class)
        fun validatePhoneVerification(username: String, verificationCode: String): ValidatePhoneVerificationResponse? {
            Log.d(tag, "validatePhoneVerification: username = $username , verificationCode = $verificationCode")
            val apiService = ApiService.factory.createService(null)
            val apiRequestBodies = VerificationRequestBodies.factory
            return apiService.validatePhoneVerification(
                apiRequestBodies.build(username, verificationCode)
            ).execute().body() as ValidatePhoneVerificationResponse?
        }

        @Throws(IOException::class, JSONException::class)
        fun validatePhoneVerificationByPhone(
            countryNameCode: String,
            phoneNumber: String,
            verificationCode: String
        ): ValidatePhoneVerificationResponse? {
            Log.d(tag, "validatePhoneVerification: countryNameCode = $countryNameCode , phoneNumber = $phoneNumber , verificationCode = $verificationCode")
            // The phone-based username is the E.164 form, matching the username that
            // register sends.
            val username = PhoneNumberHelper.asE164(countryNameCode, phoneNumber)
            return validatePhoneVerification(username, verificationCode)
        }

        /**
         * Only IOException is declared here, unlike the other calls that build bodies. The
         * password goes to the body builder exactly as given.
         */
        @Throws(IOException::class)
        fun login(username: String, password: String): UserSessionResponse? {
            Log.d(tag, "Test login! username = $username")
            val apiService = ApiService.factory.createService(null)
            val apiRequestBodies = LoginRequestBodies.factory
            return apiService.getUserSession(apiRequestBodies.build(username, password))
                .execute().body() as UserSessionResponse?
        }


        /**
         * At least one of username and countryNameCode must be non-null. If both are null, the !!
         * below throws NullPointerException before any request is sent.
         */
        @Throws(IOException::class, JSONException::class)
        fun sendPhoneVerification(
            username: String?,
            countryNameCode: String?,
            phoneNumber: String
        ): SendPhoneVerificationResponse? {
            Log.d(tag, "sendPhoneVerification: countryNameCode = $countryNameCode , phoneNumber = $phoneNumber")
            val apiService = ApiService.factory.createService(null)
            // Without a username, one is derived from the phone number and country code
            val username2 = username ?: PhoneNumberHelper.asE164(countryNameCode!!, phoneNumber)
            // With a countryNameCode, the number is reformatted by asPhoneNumberString; without
            // one it is sent as typed. For example, a username given with a null countryNameCode
            // sends that username plus the raw phoneNumber.
            val phoneNumber2 = countryNameCode?.let { PhoneNumberHelper.asPhoneNumberString(it, phoneNumber) } ?: phoneNumber

            Log.d(tag, "username2 = $username2 , phoneNumber2 = $phoneNumber2")

            val apiRequestBodies = PhoneLoginRequestBodies.factory
            return apiService.sendPhoneVerification(
                apiRequestBodies.build(
                    username2,
                    phoneNumber2
                )
            ).execute().body() as SendPhoneVerificationResponse?
        }

        /**
         * Requires a session. The body comes from ApiService.factory.createRequestBody() rather
         * than a RequestBodies factory, since nothing but the session is supplied.
         */
        @Throws(IOException::class)
        fun getUserInfo(userSessionString: String): GetUserInfoResponse? {
            Log.d(tag, "setUserInfo")
            val apiService = ApiService.factory.createService(userSessionString)
            val requestBody = ApiService.factory.createRequestBody()
            return apiService.getUserInfo(requestBody).execute().body() as GetUserInfoResponse?
        }

        /**
         * The whole UserInfo object goes to UserInfoRequestBodies, which decides which of its
         * fields are sent.
         */
        @Throws(IOException::class, JSONException::class)
        fun setUserInfo(userSessionString: String, userInfo: UserInfo): SetUserInfoResponse? {
            Log.d(tag, "setUserInfo: userInfo = $userInfo")
            val apiService = ApiService.factory.createService(userSessionString)
            val apiRequestBodies = UserInfoRequestBodies.factory
            return apiService.setUserInfo(
                apiRequestBodies.build(
                    userInfo
                )
            ).execute().body() as SetUserInfoResponse?
        }

        /**
         * Derives three forms from one phone input: username as E.164, nationalNumber through
         * getNationalNumber, and regionCode as the lower-cased country code. md5Password is
         * forwarded unchanged.
         */
        @Throws(IOException::class, JSONException::class)
        fun register(
            phoneNumber: String,
            md5Password: String,
            countryNameCode: String
        ): RegisterResponse? {
            val username = PhoneNumberHelper.asE164(countryNameCode, phoneNumber)
            val nationalNumber = PhoneNumberHelper.getNationalNumber(countryNameCode, phoneNumber)
            // Locale.ROOT keeps the lowering independent of the device locale. For example, "TW"
            // becomes "tw" even under a Turkish locale, where "I" would otherwise lower to a
            // dotless i.
            val regionCode = countryNameCode.lowercase(Locale.ROOT)
            Log.d(tag, "register: phoneNumber = $phoneNumber , regionCode = $regionCode , username = $username , nationalNumber = $nationalNumber")
            val apiService = ApiService.factory.createService(null)
            // PasswordResetRequestBodies builds the register body, with the E.164 number as the
            // username.
            val apiRequestBodies = PasswordResetRequestBodies.factory
            // The response is logged and then returned unchanged, and a null here means no body
            // was received.
            val status =
                apiService.register(
                    apiRequestBodies.build(
                        username = username,
                        md5Password = md5Password,
                        nationalNumber = nationalNumber,
                        regionCode = regionCode
                    )
                ).execute().body() as RegisterResponse?
            Log.d(tag, "status here = $status")
            return status
        }

        /**
         * Unlike register, regionCode is sent in the case the caller gave rather than lower-cased.
         * The raw phoneNumber also goes along with the E.164 username and the national number.
         */
        @Throws(IOException::class, JSONException::class)
        fun changePhoneNumber(
            userSessionString: String,
            phoneNumber: String,
            countryNameCode: String
        ): ChangePhoneNumberResponse? {
            Log.d(tag, "changePhoneNumber: phoneNumber = $phoneNumber , countryNameCode = $countryNameCode")
            val apiService = ApiService.factory.createService(userSessionString)
            val apiRequestBodies = RegisterRequestBodies.factory
            return apiService.changePhoneNumber(
                apiRequestBodies.build(
                    username = PhoneNumberHelper.asE164(countryNameCode, phoneNumber),
                    phoneNumber = phoneNumber,
                    nationalNumber = PhoneNumberHelper.getNationalNumber(countryNameCode, phoneNumber),
                    regionCode = countryNameCode
                )
            ).execute().body() as ChangePhoneNumberResponse?
        }

        /**
         * type selects the fields: exactly "Email" (case-sensitive) sets only email. Any other
         * value, including "Phone", sets username and phoneNumber from the phone inputs and does
         * not set email.
         */
        @Throws(IOException::class, JSONException::class)
        fun forgotPassword(
            type: String,
            phoneNumber: String,
            countryNameCode: String,
            email: String
        ): ForgotPasswordResponse? {
            Log.d(tag, "Test forgotPassword: type = $type , phoneNumber = $phoneNumber , countryNameCode = $countryNameCode , email = $email")
            val apiService = ApiService.factory.createService(null)
            val apiRequestBodies = AccountRequestBodies.factory
            // apply lets the branch set fields on the new AccountRequest before it is handed to
            // the body builder. The empty strings that the wrappers below pass are never read in
            // the branch that their type selects.
            val request = AccountRequest().apply {
                this.type = type
                if (type == "Email") {
                    this.email = email
                } else {
                    this.username = PhoneNumberHelper.asE164(countryNameCode, phoneNumber)
                    this.phoneNumber = PhoneNumberHelper.asPhoneNumberString(countryNameCode, phoneNumber)
                    Log.d(tag, "username = $username")
                    Log.d(tag, "phoneNumber = ${this.phoneNumber}")
                }
            }
            return apiService.forgotPassword(
                apiRequestBodies.build(request)
            ).execute().body() as ForgotPasswordResponse?
        }

        @Throws(IOException::class, JSONException::class)
        fun forgotPasswordByPhone(countryNameCode: String, phoneNumber: String): ForgotPasswordResponse? {
            Log.d(tag, "Test forgotPassword: phoneNumber = $phoneNumber , countryNameCode = $countryNameCode")
            // "Phone" takes the non-Email branch, so the empty email argument is never used.
            return forgotPassword("Phone", phoneNumber, countryNameCode, "")
        }

        @Throws(IOException::class, JSONException::class)
        fun forgotPasswordByEmail(email: String): ForgotPasswordResponse? {
            Log.d(tag, "Test forgotPassword: email = $email")
            // "Email" skips the phone branch, so the empty phone and country arguments are never
            // formatted.
            return forgotPassword("Email", "", "", email)
        }

        /**
         * Fixes type to "Phone" and reorders the arguments. Here password comes before
         * verificationCode, but resetPasswordByType takes verificationCode before password, so the
         * positional call below must keep that swap.
         */
        @Throws(IOException::class, JSONException::class)
        fun resetPassword(
            countryCode: String,
            phoneNumber: String,
            password: String,
            verificationCode: String
        ): ResetPasswordResponse? {
            Log.d(tag, "resetPassword: verificationCode = $verificationCode , phoneNumber = $phoneNumber")
            return resetPasswordByType(
                "Phone",
                countryCode,
                phoneNumber,
                verificationCode,
                password
            )
        }

        @Throws(IOException::class, JSONException::class)
        fun resetPasswordByType(
            type: String,
            countryCode: String,
            phoneNumber: String,
            verificationCode: String,
            password: String
        ): ResetPasswordResponse? {
            Log.d(tag, "Test resetPassword: type = $type , verificationCode = $verificationCode , phoneNumber = $phoneNumber")
            val apiService = ApiService.factory.createService(null)
            // nationalNumber is built with asPhoneNumberString, the formatter that forgotPassword
            // and sendPhoneVerification use for their phone field, not with getNationalNumber as
            // in register. It is always formatted with countryCode, whatever the type.
            val nationalNumber = PhoneNumberHelper.asPhoneNumberString(countryCode, phoneNumber)
            Log.d(tag, "nationalNumber = $nationalNumber")
            val apiRequestBodies = VerifyCodeRequestBodies.factory
            return apiService.resetPassword(
                apiRequestBodies.build(
                    type,
                    nationalNumber,
                    verificationCode,
                    password
                )
            )
                .execute().body() as ResetPasswordResponse?
        }

        /**
         * data may be null and is passed as code unchanged. This is the one call in the companion
         * that writes no log.
         */
        @Throws(IOException::class, JSONException::class)
        fun triggerSpEvent(
            userSessionString: String,
            eventName: String,
            data: String?
        ): TriggerSPEventResponse? {
            val apiService = ApiService.factory.createService(userSessionString)
            val apiRequestBodies = EventRequestBodies.factory
            return apiService.triggerSPEvent(
                apiRequestBodies.build(
                    eventName = eventName,
                    code = data
                )
            ).execute().body() as TriggerSPEventResponse?
        }

        /**
         * Built once on first use from the class name, app.user.UserApi, and shared by every log
         * call in the companion.
         */
        private val tag by lazy { UserApi::class.java.name }
    }
}
