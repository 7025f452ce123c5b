/*
 * Shows the loaded scorecard's course name, date, time and players with their totals as a
 * single-choice list, a spinner while loading, or a failure message when nothing loaded. The
 * screen holds no state of its own. The highlighted player comes from state.selectedPlayerIndex. A
 * tap on a row or on its radio button only sends UiEvent.PlayerSelected, so the highlight moves
 * only when the caller passes back an updated state.
 */
package app.cards.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/**
 * First step: the game's course, date and players; the player picked here is the one whose
 * scores the frame shows. Next is possible once the scorecard has loaded.
 */
@Composable
fun PhotoScorecardGameInfoScreen(
    state: PhotoScorecardState,
    onIntent: (UiEvent) -> Unit,
    onCancel: () -> Unit,
    onNext: () -> Unit,
) {
    ActionBar(
        stringResource(R.string.photo_scorecard_pick_title),
        stringResource(R.string.action_cancel),
        onCancel,
        stringResource(R.string.photo_scorecard_select_photo),
        onNext,
        state.scorecard != null,
    ) {
        // Copied to a local val so the else branch can use it as non-null through a smart cast,
        // which a read of state.scorecard in each branch would not allow.
        val scorecard = state.scorecard
        // The branches are checked in order, so isLoading wins: a scorecard already present still
        // shows the spinner while loading is true, and the failure text appears only when loading
        // is false and scorecard is null.
        when {
            state.isLoading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
            scorecard == null -> Text(
                stringResource(R.string.photo_scorecard_load_failed),
                Modifier.padding(24.dp),
            )
            else -> Column(Modifier.padding(16.dp)) {
                Text(scorecard.courseName, style = MaterialTheme.typography.titleLarge)
                Text("${scorecard.date} ${scorecard.time}", Modifier.padding(bottom = 12.dp))
                Text(stringResource(R.string.photo_scorecard_choose_player))
                // The index compared here is the same one sent in PlayerSelected. With
                // selectedPlayerIndex 1, only the second row is highlighted; an index outside the
                // list highlights no row.
                scorecard.players.forEachIndexed { index, player ->
                    val selected = index == state.selectedPlayerIndex
                    // The background is applied before clickable and padding, so the highlight
                    // also covers the vertical padding. The whole row is the tap target, not just
                    // the radio button.
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .background(if (selected) MaterialTheme.colorScheme.surfaceVariant else MaterialTheme.colorScheme.surface)
                            .clickable { onIntent(UiEvent.PlayerSelected(index)) }
                            .padding(vertical = 4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        RadioButton(selected = selected, onClick = { onIntent(UiEvent.PlayerSelected(index)) })
                        // The weight takes the row's free width, which pushes the total to the
                        // right edge.
                        Text(player.name, Modifier.weight(1f))
                        Text(player.total.toString(), Modifier.padding(end = 16.dp))
                    }
                }
            }
        }
    }
}
