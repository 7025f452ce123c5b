/*
 * Wraps a single username in the base request's "request" object and returns the serialized root
 * as an application/json OkHttp body for any call that needs only a username.
 */
package app.requestbody

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONException

import tw.com.welnenix.golfaceapi.api.ApiService

class UsernameRequestBodies {
    companion object factory {
        @Throws(JSONException::class)
        fun build(username: String): RequestBody {
            val root = ApiService.createBaseRequest()
            val jsonObject = root.getJSONObject("request")
            jsonObject.put("username", username)
            val jsonString = root.toString()
            return RequestBody.create(MediaType.parse("application/json"), jsonString)
        }
    }
}
