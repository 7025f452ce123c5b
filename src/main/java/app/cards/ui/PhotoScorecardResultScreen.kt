/*
 * Shows the framed picture through ComposedPreview above save, share and copy-hashtag buttons, and
 * turns view-model state into Android actions. Saving and sharing are only requested through
 * onIntent. When state.shareUri appears, the screen starts the share chooser itself, and it writes
 * the hashtag to the clipboard itself.
 */
package app.cards.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/**
 * Last step: the framed picture, to save in the gallery, share, or post with the copied hashtag.
 */
@Composable
fun PhotoScorecardResultScreen(
    state: PhotoScorecardState,
    onIntent: (UiEvent) -> Unit,
    onBack: () -> Unit,
    onClose: () -> Unit,
) {
    val context = LocalContext.current
    // Resolved during composition because stringResource is composable and cannot be called inside
    // the onClick lambda below.
    val hashtag = stringResource(R.string.photo_scorecard_hashtag)

    // A share Uri from the view model opens the share sheet once; ShareConsumed clears it.
    LaunchedEffect(state.shareUri) {
        // A null Uri means no share is pending, so the effect does nothing.
        val uri = state.shareUri ?: return@LaunchedEffect
        // The read-permission flag lets the app chosen in the chooser open the content Uri it
        // receives in EXTRA_STREAM.
        val send = Intent(Intent.ACTION_SEND)
            .setType("image/jpeg")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(Intent.createChooser(send, null))
        // Sent only after the chooser is started. Because LaunchedEffect restarts only when its
        // key changes, clearing the Uri lets a later share of the same Uri launch again. Going A
        // to null to A opens the sheet twice.
        onIntent(UiEvent.ShareConsumed)
    }

    ActionBar(
        stringResource(R.string.photo_scorecard_result_title),
        stringResource(R.string.action_back),
        onBack,
        stringResource(R.string.action_done),
        onClose,
    ) {
        // weight and align come from ColumnScope, so the preview takes all height the button
        // column leaves.
        ComposedPreview(state, Modifier.weight(1f).align(Alignment.CenterHorizontally))
        Column(
            Modifier.fillMaxWidth().padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Disabled once savedToGallery is true, so a second tap cannot request another save.
            Button(
                onClick = { onIntent(UiEvent.SaveToGallery) },
                enabled = !state.savedToGallery,
                modifier = Modifier.fillMaxWidth(),
            ) {
                Text(stringResource(if (state.savedToGallery) R.string.score_saved else R.string.dialog_save))
            }
            OutlinedButton(onClick = { onIntent(UiEvent.ShareRequested) }, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.score_card_share))
            }
            // The event goes to the view model first. The clipboard write happens here in the UI,
            // with the hashtag as both clip label and text.
            OutlinedButton(
                onClick = {
                    onIntent(UiEvent.CopyHashtagTapped)
                    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText(hashtag, hashtag))
                },
                modifier = Modifier.fillMaxWidth(),
            ) {
                Text(stringResource(R.string.photo_scorecard_copy_hashtag, hashtag))
            }
        }
    }
}
