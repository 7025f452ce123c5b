/*
 * VideoPlayer just forwards onClose to the private layout. The layout stacks header content and
 * the video in a Column, and the surrounding Box lets the close button overlay it. The video is a
 * VideoView hosted through AndroidView: its factory sets the source and a prepared listener, and
 * its release callback stops playback when the view leaves composition.
 */
package app.video

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.widget.VideoView
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView

/**
 * Compose video player screen: logo at top, explainer text,
 * looping muted video view, close (X) button at the top-start corner.
 */

private val colorBackground = Color(0xFFF5FEFE)
private val colorText = Color(0xFF369898)
private val colorAccent = Color(0xFF4C4C4C)

@Composable
fun VideoPlayer(onClose: () -> Unit) {
    VideoPlayerContent(onClose)
}

@Composable
private fun VideoPlayerContent(onClose: () -> Unit) {
    // A Box is used so the close Image drawn after the Column sits on top of it instead of taking
    // a row.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colorBackground),
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(modifier = Modifier.height(42.dp))
            Image(painterResource(R.drawable.logo), contentDescription = null)
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                stringResource(R.string.video_name_title),
                color = colorText,
                modifier = Modifier.padding(horizontal = 24.dp),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )
            Spacer(modifier = Modifier.height(17.dp))
            Text(
                stringResource(R.string.video_content_explanation),
                color = colorAccent,
                modifier = Modifier.padding(horizontal = 24.dp),
                fontSize = 15.sp,
                textAlign = TextAlign.Center,
            )
            Spacer(modifier = Modifier.height(20.dp))
            // weight(1f) gives the video all the height left after the spacers and texts. The
            // factory runs once per view instance, and onRelease runs when the view is removed
            // from composition.
            AndroidView(
                factory = ::createVideoView,
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                onRelease = ::stopVideoPlayback,
            )
        }
        // padding comes before clickable, so the 10dp margin is not part of the touch area.
        Image(
            painterResource(R.drawable.close),
            contentDescription = stringResource(R.string.video_close_button),
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(10.dp)
                .clickable(onClick = onClose),
        )
    }
}

/**
 * The URI addresses the raw resource by the app's package name and the resource id. Playback
 * starts only from the prepared listener, not here.
 */
private fun createVideoView(context: Context): VideoView {
    val videoView = VideoView(context).apply {
        val uri = "android.resource://${context.packageName}/${R.raw.dot_tutorial_video}"
        setVideoURI(Uri.parse(uri))
        setOnPreparedListener { configurePlayer(this, it) }
    }
    return videoView
}

/**
 * Runs once the media is prepared. Looping restarts the clip at its end, and zero left and right
 * volume mutes it.
 */
private fun configurePlayer(videoView: VideoView, mediaPlayer: MediaPlayer) {
    mediaPlayer.isLooping = true
    mediaPlayer.setVolume(0f, 0f)
    videoView.start()
}

/**
 * Called from the AndroidView release hook so the player stops when the composable goes away.
 */
private fun stopVideoPlayback(videoView: VideoView) {
    videoView.stopPlayback()
}
