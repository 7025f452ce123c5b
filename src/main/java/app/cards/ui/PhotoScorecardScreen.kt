/*
 * Wraps screen content in a Material 3 theme built from a fixed dark color scheme, so every
 * composable inside content reads scorecard colors from MaterialTheme.
 */
package app.cards.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Built once when the file loads; run puts ScorecardColors' functions in scope, and surface is
 * fixed to white while text on it uses onBackground.
 */
private val scorecardTheme = ScorecardColors.run {
    darkColorScheme(
        primary = primary(),
        onPrimary = Color.White,
        secondary = secondary(),
        onSecondary = Color.White,
        background = background(),
        onBackground = onBackground(),
        surface = Color.White,
        onSurface = onBackground(),
        surfaceVariant = surfaceVariant(),
        onSurfaceVariant = onBackground(),
        outlineVariant = outlineVariant()
    )
}

/**
 * Compose host for the photo scorecard editor; applies the scorecard color scheme to [content].
 */
@Composable
fun PhotoScorecardScreen(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = scorecardTheme,
        content = content
    )
}
