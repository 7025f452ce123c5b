/*
 * Holds shared composable lambdas for list and row slots. The two LazyItemScope lambdas render
 * SectionHeader with a string resource, so they can serve as lazy list item content. The remaining
 * lambdas emit styled Text.
 */
package app.ralvitra

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.ui.res.stringResource
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import dalnelia.GolfFragment
import androidx.compose.ui.graphics.Color

object ItemLambdas {

    val itemLabel: @Composable LazyItemScope.() -> Unit = {
        SectionHeader(stringResource(R.string.dismissLabel))
    }

    val itemSubtitle: @Composable LazyItemScope.() -> Unit = {
        SectionHeader(stringResource(R.string.dismissMessage))
    }

    val primaryButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.iconMenu),
            color = GolfFragment.colors.primaryText,
            fontSize = 17.sp
        )
    }

    /**
     * Shows the same R.string.iconMenu text in the same color as primaryButton, differing only in
     * size (15sp versus 17sp).
     */
    val secondaryButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.iconMenu),
            color = GolfFragment.colors.primaryText,
            fontSize = 15.sp
        )
    }

    /**
     * Uses a fixed Color.Red rather than an entry from GolfFragment.colors.
     */
    val accentButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.exit),
            color = Color.Red,
            fontSize = 17.sp
        )
    }

    val rowLambda = @Composable {
        Text(
            text = stringResource(R.string.dismissHint),
            color = GolfFragment.colors.rowText,
            fontSize = 15.sp
        )
    }
}
