package listener

import tw.com.welnenix.golfaceapi.api.media.data.VideoData

/** Told which video the user tapped in a TV list, row or banner. */
fun interface VideoClickListener {
    fun onVideoClick(video: VideoData?)
}
