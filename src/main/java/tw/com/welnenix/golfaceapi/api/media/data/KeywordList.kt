/*
 * Groups two VideoKeyword lists, global and user; unlike Ads, it does not implement Serializable.
 */
package tw.com.welnenix.golfaceapi.api.media.data

data class KeywordList(
    val global: ArrayList<VideoKeyword>,
    val user: ArrayList<VideoKeyword>
)
