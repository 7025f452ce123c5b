/*
 * Draws the hole-by-hole score entry screen and the input mode picker from a ScoreInputState, and
 * turns each tap into a ScoreEvent passed to onIntent. No state is changed here. GameScreen stacks
 * five parts from top to bottom: a top bar, a scrolling strip of holes, one row per player, a
 * strokes/putts toggle and a keypad. renderSettingsGroup wraps drawMenuButtons, which reports the
 * chosen InputMode together with the screen it was picked on. Every button goes through the
 * private cell helper, which fills its box with the primary colour when it is selected.
 */
package app.ralvitra

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.scoring.InputMode
import app.scoring.InputSource
import app.scoring.ScoreEvent
import app.scoring.ScoreInputState
import app.scoring.SettingsGroup
import app.ui.AppColors

/**
 * Score entry for one hole: pick the hole and the player, strokes or putts, then a number; the
 * cursor moves on as the input mode says. Done saves the card and returns to the overview.
 */
@Composable
fun GameScreen(
    state: ScoreInputState,
    onIntent: (ScoreEvent) -> Unit,
    onBack: () -> Unit,
) {
    // With no score card in the state the composable returns before drawing anything, so the
    // screen stays blank until a card is loaded.
    val card = state.scoreCard ?: return
    // The hole can be null, so the title falls back to empty text and reads "Hole  Par " instead
    // of failing.
    val hole = state.currentHoleScore
    Column(Modifier.fillMaxSize().background(Color.White)) {
        Box(Modifier.fillMaxWidth().height(56.dp).background(AppColors.primary)) {
            TextButton(onClick = onBack, modifier = Modifier.align(Alignment.CenterStart)) { Text("Back", color = Color.White) }
            Text(
                text = "Hole ${hole?.number ?: ""}  Par ${hole?.par ?: ""}",
                modifier = Modifier.align(Alignment.Center),
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
            )
            // Done is disabled while a save runs, so a second tap cannot start another save before
            // the first one ends.
            TextButton(
                onClick = { onIntent(ScoreEvent.DoneTapped) },
                enabled = !state.isSaving,
                modifier = Modifier.align(Alignment.CenterEnd),
            ) { Text("Done", color = Color.White) }
        }
        // Each hole gets one 44dp cell, so 18 holes can be wider than the screen; the strip
        // scrolls. A tap sends the hole's list index, not its printed number.
        Row(Modifier.horizontalScroll(rememberScrollState()).padding(vertical = 8.dp)) {
            card.holes.forEachIndexed { i, h ->
                cell(h.number.toString(), i == state.holeIndex, Modifier.size(44.dp)) { onIntent(ScoreEvent.HoleSelected(i)) }
            }
        }
        // The player row whose index matches playerIndex gets the soft accent background. Scores
        // are read with getOrNull, so a player with fewer scores than holeIndex shows "-" in both
        // columns rather than failing.
        card.players.forEachIndexed { i, player ->
            val score = player.scores.getOrNull(state.holeIndex)
            Row(
                Modifier.fillMaxWidth().height(52.dp)
                    .background(if (i == state.playerIndex) AppColors.accentSoft else Color.White)
                    .clickable { onIntent(ScoreEvent.PlayerSelected(i)) }
                    .padding(horizontal = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(player.name, Modifier.weight(1f), color = AppColors.text, fontSize = 16.sp)
                // The strokes column is drawn in the text colour and the putts column in the
                // outline colour, which tells them apart.
                Text(score?.shot?.toString() ?: "-", Modifier.width(48.dp), color = AppColors.text, fontSize = 16.sp)
                Text(score?.putting?.toString() ?: "-", Modifier.width(48.dp), color = AppColors.outline, fontSize = 16.sp)
            }
        }
        Spacer(Modifier.height(12.dp))
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
            // The toggle sends false for strokes and true for putts. Only one of the two buttons
            // is ever highlighted, since both read the same flag.
            cell("Strokes", !state.isPuttingInput, Modifier.width(120.dp).height(44.dp)) { onIntent(ScoreEvent.InputTypeSelected(false)) }
            cell("Putts", state.isPuttingInput, Modifier.width(120.dp).height(44.dp)) { onIntent(ScoreEvent.InputTypeSelected(true)) }
        }
        Spacer(Modifier.height(12.dp))
        // The keypad has three rows 1–3, 4–6 and 7–9, then a row with 0, 10 and Del. Its keys
        // never show as selected; each one sends its own value.
        for (row in listOf(1..3, 4..6, 7..9)) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
                row.forEach { n -> cell(n.toString(), false, Modifier.size(72.dp)) { onIntent(ScoreEvent.NumberEntered(n)) } }
            }
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
            cell("0", false, Modifier.size(72.dp)) { onIntent(ScoreEvent.NumberEntered(0)) }
            cell("10", false, Modifier.size(72.dp)) { onIntent(ScoreEvent.NumberEntered(10)) }
            // Del sends DeleteEntered, which clears the current field rather than going back one
            // digit.
            cell("Del", false, Modifier.size(72.dp)) { onIntent(ScoreEvent.DeleteEntered) }
        }
    }
}

/** The input mode choice under the overview, reported as chosen on [source]. */
@Composable
fun drawMenuButtons(state: ScoreInputState, onIntent: (ScoreEvent) -> Unit, source: InputSource) {
    // A mode button is highlighted when it equals the state's mode. A tap sends the mode together
    // with source, so the same buttons can report which screen they were used on.
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
        cell("By hole", state.inputMode == InputMode.BY_HOLE, Modifier.width(140.dp).height(44.dp)) {
            onIntent(ScoreEvent.ModeSelected(InputMode.BY_HOLE, source))
        }
        cell("By player", state.inputMode == InputMode.BY_PLAYER, Modifier.width(140.dp).height(44.dp)) {
            onIntent(ScoreEvent.ModeSelected(InputMode.BY_PLAYER, source))
        }
    }
}

/** A group of the set-up's options; the game settings hold the input mode. */
@Composable
internal fun renderSettingsGroup(state: ScoreInputState, onIntent: (ScoreEvent) -> Unit, group: SettingsGroup) {
    // The group only adds a white padded background and passes its own source on to the mode
    // buttons.
    Column(Modifier.fillMaxWidth().background(Color.White).padding(vertical = 8.dp)) {
        drawMenuButtons(state, onIntent, group.source)
    }
}

/**
 * Draws an outlined 22dp box, filled with the primary colour and showing a white tick when
 * selected, and empty otherwise.
 */
@Composable
internal fun renderCheckMark(selected: Boolean) {
    Box(
        Modifier.size(22.dp).border(1.dp, AppColors.outline).background(if (selected) AppColors.primary else Color.White),
        contentAlignment = Alignment.Center,
    ) {
        if (selected) Text("✓", color = Color.White, fontSize = 14.sp)
    }
}

/**
 * Padding is applied before the border, which leaves a 3dp gap around each cell inside the size
 * the caller gives. The whole box takes the click.
 */
@Composable
private fun cell(text: String, selected: Boolean, modifier: Modifier, onClick: () -> Unit) {
    Box(
        modifier.padding(3.dp).border(1.dp, AppColors.outline)
            .background(if (selected) AppColors.primary else Color.White)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(text, color = if (selected) Color.White else AppColors.text, fontSize = 16.sp, fontWeight = FontWeight.Bold)
    }
}
