/*
 * Stores one RowScope composable lambda that shows the exit string in red at 17.sp, for use as a
 * button's row content.
 */
package app.ralvitra

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.ui.res.stringResource
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import androidx.compose.ui.graphics.Color

/**
 * As an object, its lambda is created once, on first access, and shared by every caller.
 */
object ToggleSingletons {

    /**
     * Identical to ItemLambdas.accentButton but kept as its own stored instance.
     */
    val toggleButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.exit),
            color = Color.Red,
            fontSize = 17.sp
        )
    }
}
