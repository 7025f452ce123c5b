/*
 * Builds a body from four required strings: type, phone number, verification code and password.
 * They are placed in the base request's "request" object and returned as application/json.
 */
package app.requestbody

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONException

import tw.com.welnenix.golfaceapi.api.ApiService

class VerifyCodeRequestBodies {
    companion object factory {
        @Throws(JSONException::class)
        fun build(type: String, phoneNumber: String, verificationCode: String, password: String): RequestBody {
            val root = ApiService.createBaseRequest()
            val jsonObject = root.getJSONObject("request")
            jsonObject.put("type", type)
            jsonObject.put("phoneNumber", phoneNumber)
            jsonObject.put("verificationCode", verificationCode)
            // The password is sent as given; there is no empty check here, so "" goes out as an
            // empty value.
            jsonObject.put("password", password)
            val jsonString = root.toString()
            return RequestBody.create(MediaType.parse("application/json"), jsonString)
        }
    }
}
