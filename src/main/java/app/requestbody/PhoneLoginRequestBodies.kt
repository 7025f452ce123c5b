/*
 * Builds the phone login body by adding username and phoneNumber to the base request's "request"
 * object and returning the whole serialized root as application/json.
 */
package app.requestbody

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONException

import tw.com.welnenix.golfaceapi.api.ApiService

class PhoneLoginRequestBodies {
    companion object factory {
        @Throws(JSONException::class)
        fun build(username: String, phoneNumber: String): RequestBody {
            val root = ApiService.createBaseRequest()
            // getJSONObject throws JSONException when the base request has no "request" object,
            // which is why build declares it.
            val jsonObject = root.getJSONObject("request")
            jsonObject.put("username", username)
            jsonObject.put("phoneNumber", phoneNumber)
            val jsonString = root.toString()
            return RequestBody.create(MediaType.parse("application/json"), jsonString)
        }
    }
}
