/*
 * Holds composable lambdas that each emit one Text read from a string resource. Because they are
 * properties of an object, each lambda is created once and shared by every caller. The RowScope.()
 * -> Unit ones fit row-scoped content slots such as button content. The plain @Composable ones
 * take no receiver. Colors are either a fixed Color.Red or read from GolfFragment.colors when the
 * lambda composes.
 */
package app.ralvitra

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.ui.res.stringResource
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import dalnelia.GolfFragment
import androidx.compose.ui.graphics.Color

object ButtonLambdas {

    /**
     * Shows R.string.mainTitle in red at 17sp with the default font weight.
     */
    val confirmButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.mainTitle),
            color = Color.Red,
            fontSize = 17.sp
        )
    }

    /**
     * Same red 17sp style as confirmButton, but bold, showing R.string.exitConfirm.
     */
    val cancelButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.exitConfirm),
            fontWeight = FontWeight.Bold,
            color = Color.Red,
            fontSize = 17.sp
        )
    }

    /**
     * hintText renders the same R.string.headerInstruction text with the same default style.
     */
    val titleText = @Composable {
        Text(text = stringResource(R.string.headerInstruction))
    }

    /**
     * footerText emits an identical Text from R.string.headerMessage.
     */
    val bodyText = @Composable {
        Text(text = stringResource(R.string.headerMessage))
    }

    val captionText = @Composable {
        Text(
            text = stringResource(R.string.listMessage),
            color = GolfFragment.colors.secondaryText
        )
    }

    val hintText = @Composable {
        Text(text = stringResource(R.string.headerInstruction))
    }

    val footerText = @Composable {
        Text(text = stringResource(R.string.headerMessage))
    }

    /**
     * Uses a themed color from GolfFragment.colors instead of fixed red, and leaves the font size
     * at the Text default.
     */
    val deleteButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.gpsLiveFollowOff),
            color = GolfFragment.colors.primaryText
        )
    }

    val exitButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.exit),
            color = GolfFragment.colors.exitText
        )
    }
}
