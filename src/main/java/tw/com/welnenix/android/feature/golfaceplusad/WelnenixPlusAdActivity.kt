/*
 * Shows a full-screen Compose video player and closes the activity when the player invokes its
 * callback.
 */
package tw.com.welnenix.android.feature.golfaceplusad

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import app.video.VideoPlayer

class WelnenixPlusAdActivity : AppCompatActivity() {

    companion object {
        /**
         * Takes no extras, so the activity needs only a context to start.
         */
        fun newIntent(context: Context) = Intent(context, WelnenixPlusAdActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            VideoPlayer {
                this@WelnenixPlusAdActivity.finish()
            }
        }
    }
}
