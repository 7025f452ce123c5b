package cards

import androidx.compose.runtime.Composable
import app.cards.ui.PhotoScorecardScreen

/**
 * The photo scorecard screen of the game [gameObjectId]; [onBack] leaves it. Without an id the
 * scorecard fails to load and the first step says so.
 */
@Composable
fun ScorecardTopBar(gameObjectId: String?, onBack: () -> Unit) {
    PhotoScorecardScreen(gameObjectId = gameObjectId.orEmpty(), onFinish = onBack)
}
