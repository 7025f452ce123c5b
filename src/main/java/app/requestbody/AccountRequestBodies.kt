/*
 * Builds the JSON body for an account request by filling the base request's "request" object from
 * an AccountRequest, with fields chosen by its type, and returns the serialized root as an
 * application/json OkHttp body.
 */
package app.requestbody

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONException

import tw.com.welnenix.golfaceapi.api.ApiService
import tw.com.welnenix.golfaceapi.api.user.data.AccountRequest

class AccountRequestBodies {
    companion object factory {
        @Throws(JSONException::class)
        fun build(accountRequest: AccountRequest): RequestBody {
            val root = ApiService.createBaseRequest()
            val jsonObject = root.getJSONObject("request")

            val type = accountRequest.type
            jsonObject.put("type", type)
            // The match is exact and case-sensitive, so any other type, such as "email", sends
            // only the "type" field.
            if (type == "Email") {
                jsonObject.put("email", accountRequest.email)
            } else if (type == "Phone") {
                jsonObject.put("username", accountRequest.username)
                jsonObject.put("phoneNumber", accountRequest.phoneNumber)
            }
            val jsonString = root.toString()
            return RequestBody.create(MediaType.parse("application/json"), jsonString)
        }
    }
}
