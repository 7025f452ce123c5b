/*
 * Copies a UserInfo into the base request's "request" object, writing only fields that carry a
 * value. phoneVerified is always written, and the root is returned as an application/json body.
 */
package app.requestbody

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONException

import tw.com.welnenix.golfaceapi.api.ApiService
import tw.com.welnenix.golfaceapi.api.user.data.UserInfo

class UserInfoRequestBodies {
    companion object factory {
        @Throws(JSONException::class)
        fun build(userInfo: UserInfo): RequestBody {
            val root = ApiService.createBaseRequest()
            val jsonObject = root.getJSONObject("request")

            val realName = userInfo.realName
            // Two skip rules apply here: realName, address, sex, birthday, dateStartPlaying and
            // password are left out when empty, while email and userImage are left out only when
            // null. So an email of "" is still sent, and so is a realName of " ", which is not
            // empty.
            if (realName.isNotEmpty()) jsonObject.put("realName", realName)
            val email = userInfo.email
            if (email != null)  jsonObject.put("email", email)
            val address = userInfo.address
            if (address.isNotEmpty()) jsonObject.put("address", address)
            val sex = userInfo.sex
            if (sex.isNotEmpty()) jsonObject.put("sex", sex)
            val birthday = userInfo.birthday
            if (birthday.isNotEmpty()) jsonObject.put("birthday", birthday)
            val dateStartPlaying = userInfo.dateStartPlaying
            if (dateStartPlaying.isNotEmpty()) jsonObject.put("dateStartPlaying", dateStartPlaying)
            val userImage = userInfo.userImage
            if (userImage != null) jsonObject.put("userImage", userImage)
            val password = userInfo.password
            if (password.isNotEmpty()) jsonObject.put("password", password)
            // phoneVerified has no check, so its current value is sent on every call, for example
            // an explicit false.
            jsonObject.put("phoneVerified", userInfo.phoneVerified)
            val jsonString = root.toString()
            return RequestBody.create(MediaType.parse("application/json"), jsonString)
        }
    }
}
