/*
 * Builds a full-screen scaffold. An outer column paints the surface colour. A white top row holds
 * a navigation button, a centred title and an action button. The caller's content goes in a column
 * below. The row's white background is applied before the status-bar inset padding, so it also
 * paints behind the status bar.
 */
package app.cards.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * Full-screen layout: a top bar (nav button, centred title, action button) padded
 * below the status bar, with the content filling the remaining height.
 * [enabled] toggles the action button.
 */
@Composable
fun ActionBar(
    title: String,
    navLabel: String,
    onNav: () -> Unit,
    actionLabel: String,
    onAction: () -> Unit,
    enabled: Boolean = true,
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(
        Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surface),
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .background(Color.White)
                .windowInsetsPadding(WindowInsets.statusBars)
                .heightIn(min = 52.dp)
                .padding(horizontal = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            TextButton(onClick = onNav) { Text(navLabel) }
            Text(
                title,
                Modifier.weight(1f),
                color = Color.Black,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleLarge,
            )
            // Only the action button can be disabled; the navigation button always responds to
            // taps.
            TextButton(onClick = onAction, enabled = enabled) { Text(actionLabel) }
        }
        // weight(1f) gives the content the space left below the bar.
        Column(Modifier.weight(1f).fillMaxWidth()) { content() }
    }
}
