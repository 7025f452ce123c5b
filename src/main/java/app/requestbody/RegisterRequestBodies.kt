/*
 * Builds the registration body by adding the username, phone number, national number and region
 * code to the base request's "request" object. The serialized root is returned as an
 * application/json body.
 */
package app.requestbody

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONException

import tw.com.welnenix.golfaceapi.api.ApiService

class RegisterRequestBodies {
    companion object factory {
        @Throws(JSONException::class)
        fun build(username: String, phoneNumber: String, nationalNumber: String, regionCode: String): RequestBody {
            val root = ApiService.createBaseRequest()
            // Each put replaces any value the base request already holds under the same key.
            val jsonObject = root.getJSONObject("request")
            jsonObject.put("username", username)
            jsonObject.put("phoneNumber", phoneNumber)
            jsonObject.put("nationalNumber", nationalNumber)
            jsonObject.put("regionCode", regionCode)
            val jsonString = root.toString()
            return RequestBody.create(MediaType.parse("application/json"), jsonString)
        }
    }
}
