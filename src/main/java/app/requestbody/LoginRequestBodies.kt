/*
 * Puts a username and password, as given, into the base request's "request" object and returns the
 * whole serialized root as an application/json OkHttp body.
 */
package app.requestbody

import okhttp3.MediaType
import okhttp3.RequestBody

import tw.com.welnenix.golfaceapi.api.ApiService

class LoginRequestBodies {
    companion object factory {
        fun build(username: String, password: String): RequestBody {
            val root = ApiService.createBaseRequest()
            val jsonObject = root.getJSONObject("request")
            jsonObject.put("username", username)
            jsonObject.put("password", password)
            val jsonString = root.toString()
            return RequestBody.create(MediaType.parse("application/json"), jsonString)
        }
    }
}
