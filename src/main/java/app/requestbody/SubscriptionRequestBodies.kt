/*
 * Builds a subscription body by serializing SubscriptionData with Gson, parsing that text into a
 * JSONObject and setting it as the base request's "request". Other top-level fields from
 * createBaseRequest stay as they are.
 */
package app.requestbody

import com.google.gson.Gson

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

import tw.com.welnenix.golfaceapi.api.ApiService
import tw.com.welnenix.golfaceapi.api.user.data.SubscriptionData

class SubscriptionRequestBodies {
    companion object factory {
        fun build(subscriptionData: SubscriptionData): RequestBody {
            val root = ApiService.createBaseRequest()

            // The serialized subscription replaces the whole "request" object
            val gson = Gson()
            val json = gson.toJson(subscriptionData)
            // On a JSONException the stack trace is printed and the body is still built from the
            // root with its base "request" left unchanged, so build does not throw it.
            try {
                root.put("request", JSONObject(json))
            } catch (ex: JSONException) {
                ex.printStackTrace()
            }

            return RequestBody.create(MediaType.parse("application/json"), root.toString())
        }
    }
}
