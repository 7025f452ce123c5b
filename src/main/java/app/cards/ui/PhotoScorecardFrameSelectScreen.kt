/*
 * The frame-choosing step. It shows an action bar, the composed preview, and a scrolling row of
 * chips with one chip per frame from Frames.all(). Confirm is enabled only while a preview exists
 * and no composition is running. Tapping a chip sends FrameSelected with that frame's index.
 */
package app.cards.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.frames.Frames

/** Third step: the photo in each frame, one frame picked; confirm once the framed picture is drawn. */
@Composable
fun PhotoScorecardFrameSelectScreen(
    state: PhotoScorecardState,
    onIntent: (UiEvent) -> Unit,
    onBack: () -> Unit,
    onConfirm: () -> Unit,
) {
    // The last argument enables confirm and matches ComposedPreview's own condition, so confirm is
    // available exactly while the framed picture is on screen.
    ActionBar(
        stringResource(R.string.photo_scorecard_frame_title),
        stringResource(R.string.action_back),
        onBack,
        stringResource(R.string.confirm),
        onConfirm,
        state.composedPreview != null && !state.isComposing,
    ) {
        // weight(1f) gives the preview the height left over after the chip row, and aspectRatio
        // keeps it square within that space.
        ComposedPreview(state, Modifier.weight(1f).align(Alignment.CenterHorizontally))
        Row(
            Modifier
                .horizontalScroll(rememberScrollState())
                .padding(12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Chips are tied to frames by list index, so selectedFrameIndex keeps its meaning only
            // while Frames.all() returns the frames in the same order.
            Frames.all().forEachIndexed { index, frame ->
                FilterChip(
                    selected = index == state.selectedFrameIndex,
                    onClick = { onIntent(UiEvent.FrameSelected(index)) },
                    label = { Text(frame.name) },
                )
            }
        }
    }
}

/** The framed picture, square within the width and height [modifier] give it, or a progress indicator while it is drawn. */
@Composable
internal fun ComposedPreview(state: PhotoScorecardState, modifier: Modifier) {
    Box(modifier.aspectRatio(1f), contentAlignment = Alignment.Center) {
        val preview = state.composedPreview
        // An old preview is hidden while a new one is being composed, so the spinner shows during
        // each redraw of the framed picture.
        if (preview != null && !state.isComposing) {
            // The pick title string serves as the image's content description.
            Image(preview.asImageBitmap(), stringResource(R.string.photo_scorecard_pick_title), Modifier.fillMaxWidth())
        } else {
            CircularProgressIndicator()
        }
    }
}
