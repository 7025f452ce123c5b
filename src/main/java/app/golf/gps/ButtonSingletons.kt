/*
 * Holds two fixed composable lambdas that show localized text: one runs inside a row scope, such
 * as button content, and one plain.
 */
package app.golf.gps

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

object ButtonSingletons {
    val textButtonLambda: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.proceed_game_confirm)) }
    val textLambda: @Composable () -> Unit = { Text(stringResource(R.string.proceed_game_cancel)) }
}
