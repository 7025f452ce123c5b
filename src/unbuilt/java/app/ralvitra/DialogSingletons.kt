/*
 * Wraps renderTextButtonPublic in one shared composable, passing onDone before enabled.
 */
package app.ralvitra

import androidx.compose.runtime.Composable

object DialogSingletons {

    val dialogContent = @Composable { title: String, enabled: Boolean, onDone: () -> Unit ->
        renderTextButtonPublic(title, onDone, enabled)
    }
}
