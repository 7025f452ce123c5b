/*
 * Pairs a username with a verification code inside the base request's "request" object and returns
 * the serialized root as an application/json body.
 */
package app.requestbody

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONException

import tw.com.welnenix.golfaceapi.api.ApiService

class VerificationRequestBodies {
    companion object factory {
        @Throws(JSONException::class)
        fun build(username: String, verificationCode: String): RequestBody {
            val root = ApiService.createBaseRequest()
            val jsonObject = root.getJSONObject("request")
            jsonObject.put("username", username)
            // put overwrites any "username" or "verificationCode" value the base request may
            // already contain.
            jsonObject.put("verificationCode", verificationCode)
            val jsonString = root.toString()
            return RequestBody.create(MediaType.parse("application/json"), jsonString)
        }
    }
}
