package app.ralvitra

import A.RowScope
import U.Text
import V0.stringResource
import androidx.compose.runtime.Composable
import m1.sp
import y0.Color

object ToggleSingletons {

    /**
     * Identical to ItemLambdas.accentButton but kept as its own stored instance.
     */
    val toggleButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.exit),
            color = Color.f(),
            fontSize = 17.sp
        )
    }
}
