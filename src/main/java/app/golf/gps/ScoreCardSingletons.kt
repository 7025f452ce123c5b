package app.golf.gps

import androidx.compose.runtime.Composable

/**
 * Holds a composable that draws nothing, for callers that need a score card slot filled.
 */
object ScoreCardSingletons {
    // Draws nothing; all arguments are ignored.
    val lambda: @Composable (String, Boolean, () -> Unit) -> Unit = { _, _, _ -> }
}
