package app.dto

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName

data class PrizeJson(
    @SerializedName("title") val title: String? = null,
    @SerializedName("owner") val owner: String? = null,
    @SerializedName("userObjectId") val userObjectId: String? = null,
) {
    companion object {
        // Falls back to an empty prize when the JSON cannot be parsed.
        @JvmStatic
        fun fromJson3(s: String?): PrizeJson = runCatching {
            GsonBuilder().create().fromJson(s, PrizeJson::class.java)
        }.getOrNull() ?: PrizeJson()
    }
}
