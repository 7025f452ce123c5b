package app.ralvitra

import A.RowScope
import U.Text
import V0.stringResource
import androidx.compose.runtime.Composable
import e1.FontWeight
import m1.sp
import dalnelia.GolfFragment
import y0.Color

object ButtonLambdas {

    /**
     * RowScope receiver lets these lambdas be passed straight into a button's row content.
     */
    val confirmButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.mainTitle),
            color = Color.f(),
            fontSize = 17.sp
        )
    }

    val cancelButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.exitConfirm),
            fontWeight = FontWeight.c(),
            color = Color.f(),
            fontSize = 17.sp
        )
    }

    /**
     * hintText and footerText repeat titleText and bodyText with the same strings, kept as
     * separate instances.
     */
    val titleText = @Composable {
        Text(text = stringResource(R.string.headerInstruction))
    }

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
     * Without a font size these texts keep whatever default the surrounding Text style supplies.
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
