/*
 * Bundles the banner, recent video and ad lists into one value, which does not implement
 * Serializable itself.
 */
package tw.com.welnenix.golfaceapi.api.media.data

data class MediaIndex(
    val bannerList: ArrayList<Banner>,
    val recentList: ArrayList<VideoData>,
    val adsList: ArrayList<Ads>
)
