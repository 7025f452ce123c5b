/*
 * Builds the password-reset body by adding the username, password, national number and region code
 * to the base request's "request" object, then sends the serialized root as application/json.
 */
package app.requestbody

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONException

import tw.com.welnenix.golfaceapi.api.ApiService

class PasswordResetRequestBodies {
    companion object factory {
        @Throws(JSONException::class)
        fun build(username: String, md5Password: String, nationalNumber: String, regionCode: String): RequestBody {
            val root = ApiService.createBaseRequest()
            val jsonObject = root.getJSONObject("request")
            jsonObject.put("username", username)
            // md5Password is written under the plain "password" key as given; this method does no
            // hashing itself.
            jsonObject.put("password", md5Password)
            jsonObject.put("nationalNumber", nationalNumber)
            jsonObject.put("regionCode", regionCode)
            val jsonString = root.toString()
            return RequestBody.create(MediaType.parse("application/json"), jsonString)
        }
    }
}
