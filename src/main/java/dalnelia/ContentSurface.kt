/*
 * Wraps composable content in a Material 3 theme whose light color scheme sets two fixed colors as
 * primary and secondary, with white content drawn on both.
 */
package dalnelia

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private val primaryColor = Color(0xFF1D9E75)
private val secondaryColor = Color(0xFF0F6E56)

@Composable
fun ContentSurface(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = lightColorScheme(
            primary = primaryColor,
            onPrimary = Color.White,
            secondary = secondaryColor,
            onSecondary = Color.White,
        ),
        content = content,
    )
}
