package listener

import tw.com.welnenix.golfaceapi.api.media.data.Banner

/** Told which banner the user tapped on the TV index. */
interface BannerClickListener {
    fun onBannerClick(yaniBanner: Banner?)
}
