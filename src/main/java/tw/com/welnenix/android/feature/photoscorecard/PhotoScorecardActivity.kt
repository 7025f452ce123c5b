/*
 * Reads a game object id from the launch intent and shows a Compose scorecard top bar for it. The
 * bar's back action closes the activity. Callers should build the intent with createIntent so the
 * extra key matches.
 */
package tw.com.welnenix.android.feature.photoscorecard

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.remember
import cards.ScorecardTopBar
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class PhotoScorecardActivity : Hilt_PhotoScorecardActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is null if the intent has no extra. It is passed on unchanged.
        val gameObjectId = intent.getStringExtra(EXTRA_GAME_OBJECT_ID)
        setContent {
            // Keyed on the activity, so recomposition reuses the same back lambda.
            val backAction = remember(this@PhotoScorecardActivity) {
                {
                    this@PhotoScorecardActivity.finish()
                }
            }
            ScorecardTopBar(gameObjectId = gameObjectId, onBack = backAction)
        }
    }

    companion object {
        const val EXTRA_GAME_OBJECT_ID = "extra_game_object_id"

        fun createIntent(context: Context, gameObjectId: String): Intent =
            Intent(context, PhotoScorecardActivity::class.java)
                .putExtra(EXTRA_GAME_OBJECT_ID, gameObjectId)
    }
}
