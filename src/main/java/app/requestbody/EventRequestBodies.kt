/*
 * Builds a JSON request body carrying an optional event name and code inside the base request's
 * "request" object, and returns the whole root as application/json.
 */
package app.requestbody

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONException

import tw.com.welnenix.golfaceapi.api.ApiService

class EventRequestBodies {
    companion object factory {
        @Throws(JSONException::class)
        fun build(
                eventName: String?,
                code: String?
        ): RequestBody {
            val root = ApiService.createBaseRequest()
            val jsonObject = root.getJSONObject("request")

            val eventNameTag = "eventName"
            // A null argument leaves its key out instead of sending a JSON null, so callers may
            // send either field, both or neither.
            if (eventName != null) {
                jsonObject.put(eventNameTag, eventName)
            }

            val codeTag = "code"
            if (code != null) {
                jsonObject.put(codeTag, code)
            }
            
            val jsonString = root.toString()
            return RequestBody.create(MediaType.parse("application/json"), jsonString)
        }
    }
}
