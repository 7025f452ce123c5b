/*
 * Draws a score card screen: a header with the course name and start time, a hole-number row, a
 * par row, one row per player with per-hole shot and putting cells, and empty add-player rows that
 * fill the card up to four rows. The screen keeps no scoring state of its own; every change is
 * sent up as a ScoreEvent through onIntent, and taps on score cells go to onOpenInput. Local state
 * covers only UI concerns: the add-name dialog, the rename target, and which slot a pending
 * contact pick belongs to. A contact pick stores its slot before launching the picker, and the
 * result handler reads and clears it, so each result is matched to the request that started it.
 */
package app.ralvitra

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.ContactsContract.CommonDataKinds.Phone
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.dto.ScoreCalculator
import app.scorecard.ScoreCard
import app.scoring.InputSource
import app.scoring.ScoreEvent
import app.scoring.ScoreInputState
import app.ui.AppColors
import dalnelia.ScoreMarker
import dalnelia.toMarkerStyle
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The first column is ItemMaxWidth in the hole and par rows but ItemMinWidth in the player rows.
 * Every other cell takes a Gap spacer plus CellWidth, so an 18-hole card draws 19 such cells per
 * row, counting the total.
 */
private val ItemMinWidth = 160.dp
private val ItemMaxWidth = 163.dp
private val CellWidth = 60.dp
private val CellHeight = 60.dp
private val SpacerSmall = 30.dp
private val RowHeight = 38.dp
private val Gap = 3.dp

/**
 * Entry point for the screen. The loading spinner replaces the card whenever a load is running or
 * the card is still null.
 */
@Composable
fun drawScoreScreen(
    state: ScoreInputState,
    onIntent: (ScoreEvent) -> Unit,
    onOpenInput: (playerIndex: Int, holeIndex: Int) -> Unit,
) {
    // The Unit key makes this run once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { onIntent(ScoreEvent.OverviewStarted) }

    val context = LocalContext.current
    val showAddDialog = remember { mutableStateOf(false) }
    // Holds the slotIndex and current name of the player being renamed. Null means the rename
    // dialog is hidden.
    val replaceTarget = remember { mutableStateOf<Pair<Int, String>?>(null) }
    // Set just before the contact picker launches and cleared when its result arrives. Null means
    // the pick adds a new player, and a number means it replaces that slot.
    val contactReplaceSlot = remember { mutableStateOf<Int?>(null) }

    // The returned launcher takes a slot index, or null to add a player.
    val launchContacts = rememberContactPicker(contactReplaceSlot, context, onIntent)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
    ) {
        drawActionRow(onIntent)
        val card = state.scoreCard
        if (!state.isLoadingScoreCard && card != null) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
            ) {
                drawCard(card)
                // The hole, par and player rows share one horizontal scroll state, so their
                // columns scroll together.
                Column(modifier = Modifier.horizontalScroll(rememberScrollState())) {
                    drawScoreRow(highlight = true, card = card)
                    drawScoreRow(highlight = false, card = card)
                    // The list position is used for the display number and for score input.
                    // Replace and delete use the player's own slotIndex instead.
                    card.players.forEachIndexed { index, player ->
                        drawPlayerSlot(
                            playerIndex = index,
                            player = player,
                            card = card,
                            onOpenInput = onOpenInput,
                            onReplaceManual = { emitReplaceIntent(onIntent, player, replaceTarget) },
                            onReplaceFromContacts = { emitContactsIntent(onIntent, launchContacts, player) },
                            onDelete = { emitPlayerRemoveIntent(onIntent, player) },
                        )
                    }
                    // free slots up to four players
                    repeat((4 - card.players.size).coerceAtLeast(0)) {
                        // With one player this draws three add rows. With five or more,
                        // coerceAtLeast(0) turns the negative count into zero rows.
                        drawAddPlayerSlot(
                            holeCount = card.holes.size,
                            onManual = { emitAddIntent(onIntent, showAddDialog) },
                            onFromContacts = { emitContactsAddIntent(onIntent, launchContacts) },
                        )
                    }
                }
                Spacer(Modifier.height(30.dp))
                drawMenuButtons(state, onIntent, InputSource.EDIT_SCORE_CARD)
                Spacer(Modifier.height(24.dp))
            }
        } else {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = AppColors.primary)
            }
        }
    }

    // These dialogs sit outside the main Column, so they can appear even while the spinner is
    // showing.
    if (showAddDialog.value) {
        drawNameDialog(
            title = stringResource(R.string.scorecard_add_player), initialName = "",
            onConfirm = { saveNewName(onIntent, showAddDialog, it) },
            onDismiss = { closeAddDialog(showAddDialog) },
        )
    }
    // The rename dialog opens with the player's current name already filled in.
    replaceTarget.value?.let { (slot, name) ->
        drawNameDialog(
            title = stringResource(R.string.scorecard_rename_player), initialName = name,
            onConfirm = { saveReplaceName(onIntent, slot, replaceTarget, it) },
            onDismiss = { closeReplaceDialog(replaceTarget) },
        )
    }
}

// ── Sub-functions ──

@Composable
private fun drawCard(card: ScoreCard) {
    // Keyed on startTime, so the text is rebuilt only when that value changes. A null startTime
    // formats the current time, taken once per key.
    val dateText = remember(card.startTime) {
        // The date has a fixed year/month/day pattern, and the time uses the device locale's short
        // style, joined by a space.
        val d = card.startTime ?: Date()
        val l = Locale.getDefault()
        SimpleDateFormat("yyyy/MM/dd", l).format(d) + " " +
                DateFormat.getTimeInstance(DateFormat.SHORT, l).format(d)
    }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(40.dp)
            .background(AppColors.header),
    ) {
        Row(
            modifier = Modifier.fillMaxSize().padding(horizontal = 18.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(text = card.courseName, color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.weight(1f))
            Text(text = dateText, color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        }
    }
}

/**
 * Draws one of the two header rows: the hole-number row when highlight is true and the par row
 * otherwise. The cells after the label line up with the player rows' total cell and per-hole
 * cells.
 */
@Composable
private fun drawScoreRow(
    highlight: Boolean,
    card: ScoreCard,
) {
    Row(modifier = Modifier.height(SpacerSmall).background(if (highlight) AppColors.accent else AppColors.accentSoft)) {
        Box(
            modifier = Modifier.width(ItemMaxWidth).fillMaxHeight(),
            contentAlignment = Alignment.CenterStart,
        ) {
            Text(
                text = if (highlight) "Hole" else "Par",
                modifier = Modifier.padding(start = 16.dp),
                color = AppColors.text,
                fontSize = 16.sp,
            )
        }
        drawText(text = if (highlight) "Total" else "-")
        // Each hole adds one cell, showing its number in the highlighted row and its par in the
        // other row.
        card.holes.forEach { hole -> drawText(text = (if (highlight) hole.number else hole.par).toString()) }
    }
}

/**
 * Every header cell is preceded by its own Gap spacer, matching the spacing that drawScoreCell
 * uses in player rows.
 */
@Composable private fun drawText(text: String) {
    Spacer(Modifier.width(Gap))
    Box(modifier = Modifier.width(CellWidth).fillMaxHeight(), contentAlignment = Alignment.Center) {
        Text(text = text, color = AppColors.text, fontSize = 16.sp, fontWeight = FontWeight.Bold)
    }
}

/**
 * The left button sends SettingsTapped and the right button sends OverviewDone. The buttons only
 * emit events and change nothing locally.
 */
@Composable
private fun drawActionRow(onIntent: (ScoreEvent) -> Unit) {
    Box(modifier = Modifier.fillMaxWidth().background(AppColors.primary).height(56.dp)) {
        TextButton(
            onClick = { onIntent(ScoreEvent.SettingsTapped) },
            modifier = Modifier.align(Alignment.CenterStart),
        ) { Text("Edit", color = Color.White) }
        Text(
            text = stringResource(R.string.append_cards_description),
            modifier = Modifier.align(Alignment.Center),
            color = Color.White,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
        )
        TextButton(
            onClick = { onIntent(ScoreEvent.OverviewDone) },
            modifier = Modifier.align(Alignment.CenterEnd),
        ) { Text("Reset", color = Color.White) }
    }
}

/**
 * Placeholder row for an empty player slot. Tapping anywhere on the row opens a menu to add a
 * player by name or from contacts.
 */
@Composable
private fun drawAddPlayerSlot(
    holeCount: Int,
    onManual: () -> Unit,
    onFromContacts: () -> Unit,
) {
    // Each placeholder row keeps its own menu flag, so opening one row's menu does not open the
    // others.
    val menuOpen = remember { mutableStateOf(false) }
    Row(modifier = Modifier.padding(top = Gap).clickable { menuOpen.value = true }) {
        Spacer(Modifier.width(Gap))
        Box(modifier = Modifier.width(ItemMinWidth).height(CellHeight).border(1.dp, AppColors.outline)) {
            Row(
                modifier = Modifier.fillMaxSize(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(
                    painter = painterResource(R.drawable.ic_scorecard_add),
                    contentDescription = null,
                    modifier = Modifier.size(36.dp),
                )
                Text(
                    text = stringResource(R.string.scorecard_add_player),
                    modifier = Modifier.padding(start = 10.dp),
                    color = AppColors.outline,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
            DropdownMenu(expanded = menuOpen.value, onDismissRequest = { menuOpen.value = false }) {
                DropdownMenuItem(text = { Text("Add manually") }, onClick = { menuOpen.value = false; onManual() })
                DropdownMenuItem(text = { Text("Add from contacts") }, onClick = { menuOpen.value = false; onFromContacts() })
            }
        }
        // empty cells for the total and every hole
        repeat(holeCount + 1) {
            // These cells have the same size and dashed divider as a real score cell, but they
            // hold no text and take no click.
            Spacer(Modifier.width(Gap))
            Column(
                modifier = Modifier
                    .width(CellWidth)
                    .height(CellHeight)
                    .border(1.dp, AppColors.outline)
                    .background(AppColors.emptyCell),
            ) {
                Box(modifier = Modifier.fillMaxWidth().height(RowHeight))
                drawDivider(AppColors.outline)
            }
        }
    }
}

// ── Player / cell ──

@Composable
private fun drawPlayerSlot(
    playerIndex: Int,
    player: ScoreCard.Player,
    card: ScoreCard,
    onOpenInput: (Int, Int) -> Unit,
    onReplaceManual: () -> Unit,
    onReplaceFromContacts: () -> Unit,
    onDelete: () -> Unit,
) {
    // Draws one player row: a name cell with a replace/delete menu, then a totals cell, then one
    // cell per entry in player.scores. The per-hole cells follow the length of the scores list,
    // not the number of holes.
    val menuOpen = remember { mutableStateOf(false) }
    val playerLabel = stringResource(R.string.container_number_tip_open)
    // A player with an empty name is shown as the label string plus a one-based number, so the
    // first player becomes label followed by 1.
    val displayName = player.name.ifEmpty { "$playerLabel${playerIndex + 1}" }
    // Missing values count as zero. Shots of 4, null and 5 give a total of 9.
    val shotTotal = player.scores.sumOf { it.shot ?: 0 }
    val puttingTotal = player.scores.sumOf { it.putting ?: 0 }

    Row(modifier = Modifier.padding(top = Gap)) {
        Spacer(Modifier.width(Gap))
        Box(
            modifier = Modifier
                .width(ItemMinWidth)
                .height(CellHeight)
                .border(1.dp, AppColors.outline)
                .clickable { menuOpen.value = true },
        ) {
            Row(modifier = Modifier.fillMaxSize(), verticalAlignment = Alignment.CenterVertically) {
                Spacer(Modifier.width(6.dp))
                drawLabel(displayName, player.avatarUrl)
                Text(
                    text = displayName,
                    modifier = Modifier.padding(start = 10.dp).weight(1f, fill = false),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                if (player.isLink) {
                    Image(
                        painter = painterResource(R.drawable.ic_scorecard_delete),
                        contentDescription = null,
                        modifier = Modifier.padding(start = 3.dp).size(16.dp),
                    )
                }
            }
            DropdownMenu(expanded = menuOpen.value, onDismissRequest = { menuOpen.value = false }) {
                DropdownMenuItem(text = { Text("Replace") }, onClick = { menuOpen.value = false; onReplaceManual() })
                DropdownMenuItem(text = { Text("Replace from contacts") }, onClick = { menuOpen.value = false; onReplaceFromContacts() })
                DropdownMenuItem(text = { Text("Delete") }, onClick = { menuOpen.value = false; onDelete() })
            }
        }
        // The totals cell has no hole of its own, so tapping it opens input at hole 0.
        drawScoreCell(shotTotal, puttingTotal, 0, true, onClick = { fireOpenInputDefault(onOpenInput, playerIndex) })
        // If scores has more entries than holes, the extra entries get par 0, and drawBadge then
        // skips their badge.
        player.scores.forEachIndexed { i, hs ->
            val par = card.holes.getOrNull(i)?.par ?: 0
            drawScoreCell(hs.shot, hs.putting, par, false, onClick = { fireOpenInputAt(onOpenInput, playerIndex, i) })
        }
    }
}

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
private fun drawLabel(name: String, avatarUrl: String?) {
    // Leading spaces are trimmed, so "  bob" shows "B". An empty or all-space name shows "?".
    val initial = name.trim().take(1).uppercase(java.util.Locale.ROOT).ifEmpty { "?" }
    Box(
        modifier = Modifier.size(36.dp).clip(CircleShape).background(AppColors.accent),
        contentAlignment = Alignment.Center,
    ) {
        Text(text = initial, color = AppColors.header, fontSize = 16.sp)
        // the photo, when there is one, covers the initial
        if (avatarUrl != null && avatarUrl.isNotBlank()) {
            GlideImage(
                model = avatarUrl,
                contentDescription = null,
                modifier = Modifier.size(36.dp).clip(CircleShape),
                contentScale = ContentScale.Crop,
            )
        }
    }
}

/**
 * Draws a marker only when there is a positive shot count and a positive par. The marker style
 * comes from ScoreCalculator.scoreFor(par, shot).
 */
@Composable private fun drawBadge(shot: Int?, par: Int) {
    if (shot == null || shot <= 0 || par <= 0) return
    ScoreMarker(ScoreCalculator.scoreFor(par, shot).toMarkerStyle(), Modifier.size(28.dp))
}

/**
 * A cell has a taller top area for the shot count and a lower area for putts, split by a dashed
 * line. The highlight flag marks the totals cell, which gets different colours and never a badge.
 */
@Composable
private fun drawScoreCell(shot: Int?, putting: Int?, par: Int, highlight: Boolean, onClick: () -> Unit) {
    val borderColor = if (highlight) AppColors.accentSoft else AppColors.outline
    val textColor = if (highlight) AppColors.header else AppColors.text
    Spacer(Modifier.width(Gap))
    Column(
        modifier = Modifier
            .width(CellWidth)
            .height(CellHeight)
            .border(1.dp, borderColor)
            .clickable { onClick() },
    ) {
        Box(modifier = Modifier.fillMaxWidth().height(RowHeight), contentAlignment = Alignment.Center) {
            // The badge is drawn before the text in the same centered Box, so the shot number is
            // painted on top of it.
            if (!highlight) {
                drawBadge(shot, par)
            }
            Text(text = formatScoreText(shot), color = textColor, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        }
        drawDivider(borderColor)
        // weight(1f) gives the putting area whatever height is left after RowHeight and the 1 dp
        // divider.
        Box(modifier = Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.Center) {
            Text(text = formatScoreText(putting), color = textColor, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        }
    }
}

// ── Dialogs ──

private fun saveNewName(onIntent: (ScoreEvent) -> Unit, showAddDialog: MutableState<Boolean>, name: String) { onIntent(ScoreEvent.AddPlayer(name)); showAddDialog.value = false }
/**
 * The event is sent first, and then the rename dialog is closed by clearing its target.
 */
private fun saveReplaceName(onIntent: (ScoreEvent) -> Unit, playerIndex: Int, replaceTarget: MutableState<Pair<Int, String>?>, name: String) { onIntent(ScoreEvent.ReplacePlayer(playerIndex, name)); replaceTarget.value = null }

// ── Helpers ──

// dashed horizontal separator
@Composable
private fun drawDivider(color: Color) {
    // Dashes and gaps are each 2 dp long, converted to pixels for the current density.
    Canvas(modifier = Modifier.fillMaxWidth().height(1.dp)) {
        drawLine(
            color = color,
            start = Offset(0f, 0f),
            end = Offset(size.width, 0f),
            strokeWidth = 1.dp.toPx(),
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(2.dp.toPx(), 2.dp.toPx()), 0f),
        )
    }
}

/**
 * Null and zero both show "-", so an unplayed hole and a total of 0 look the same. A value of 5
 * shows "5".
 */
private fun formatScoreText(shot: Int?): String {
    return shot?.toString().takeUnless { it == null || it == "0" } ?: "-"
}

/**
 * Builds a contact-phone picker and returns a function that starts it. The slot is written to
 * shared state first, because the result callback gets no other way of knowing which slot the pick
 * was for.
 */
@Composable
private fun rememberContactPicker(
    contactReplaceSlot: MutableState<Int?>, context: Context, onIntent: (ScoreEvent) -> Unit,
): (Int?) -> Unit {
    val pickContact = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        handleContactResult(contactReplaceSlot, context, onIntent, result.resultCode, result.data)
    }
    // Filtering on the phone content type makes the returned URI point to a phone data row, so
    // both the name and the number can be read from it.
    return { slot ->
        contactReplaceSlot.value = slot
        val intent = Intent(Intent.ACTION_PICK).apply { type = Phone.CONTENT_TYPE }
        pickContact.launch(intent)
    }
}

/**
 * Returns the display name and phone number of the picked row. Both are null when the query
 * returns no cursor, the cursor is empty, or any exception is thrown.
 */
private fun readContactName(context: Context, uri: Uri): kotlin.Pair<String?, String?> {
    val projection = arrayOf(Phone.DISPLAY_NAME, Phone.NUMBER)
    return kotlin.runCatching {
        context.contentResolver.query(uri, projection, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                // Column indexes 0 and 1 follow the order of the projection: name first, then
                // number.
                Pair(cursor.getString(0), cursor.getString(1))
            } else {
                Pair(null, null)
            }
        } ?: Pair(null, null)
    }.getOrDefault(Pair(null, null))
}

/**
 * Sends the manual-entry event, then opens the rename dialog prefilled with this player's slot and
 * name.
 */
private fun emitReplaceIntent(
    onIntent: (ScoreEvent) -> Unit,
    player: ScoreCard.Player,
    replaceTarget: MutableState<Pair<Int, String>?>,
) {
    onIntent(ScoreEvent.AddPlayerManuallyTapped)
    replaceTarget.value = Pair(player.slotIndex, player.name)
}

/**
 * Passing the player's slotIndex makes the contact result replace that player rather than add a
 * new one.
 */
private fun emitContactsIntent(
    onIntent: (ScoreEvent) -> Unit,
    launchContacts: (Int?) -> Unit,
    player: ScoreCard.Player,
) {
    onIntent(ScoreEvent.AddPlayerFromContactsTapped)
    launchContacts(player.slotIndex)
}

private fun emitPlayerRemoveIntent(onIntent: (ScoreEvent) -> Unit, player: ScoreCard.Player) {
    onIntent(ScoreEvent.DeletePlayer(player.slotIndex))
}

/**
 * The text field starts at initialName. OK does nothing while the text is blank, and otherwise
 * passes the untrimmed text to onConfirm. onConfirm is the step that closes the dialog.
 */
@Composable
private fun drawNameDialog(title: String, initialName: String, onConfirm: (String) -> Unit, onDismiss: () -> Unit) {
    // remember has no key, so initialName is read only when the dialog enters composition. Each
    // reopening starts from the name passed at that moment.
    val name = remember { mutableStateOf(initialName) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = { OutlinedTextField(value = name.value, onValueChange = { name.value = it }, singleLine = true) },
        confirmButton = {
            TextButton(onClick = { name.value.takeIf { it.isNotBlank() }?.let { onConfirm(it) } }) { Text("OK") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
    )
}

/**
 * Handles the contact picker's result. A non-blank name becomes a ReplacePlayer event when a slot
 * was stored, or an AddPlayer event when it was not, and the phone number is passed along in
 * either case.
 */
private fun handleContactResult(
    contactReplaceSlot: MutableState<Int?>,
    context: Context,
    onIntent: (ScoreEvent) -> Unit,
    resultCode: Int,
    data: Intent?,
) {
    val replaceIdx = contactReplaceSlot.value
    // The slot is cleared before the result code is checked, so a cancelled pick cannot leave a
    // stale slot behind for the next pick.
    contactReplaceSlot.value = null
    if (resultCode != Activity.RESULT_OK) return
    val uri = data?.data ?: return
    val (name, phone) = readContactName(context, uri)
    // A contact with no name, or only a blank one, sends no event.
    name?.takeIf { it.isNotBlank() }?.let {
        if (replaceIdx != null) onIntent(ScoreEvent.ReplacePlayer(replaceIdx, it, phone))
        else onIntent(ScoreEvent.AddPlayer(it, phone))
    }
}

/**
 * Sends the manual-entry event and then shows the add dialog, which starts with an empty name.
 */
private fun emitAddIntent(onIntent: (ScoreEvent) -> Unit, showAddDialog: MutableState<Boolean>) {
    onIntent(ScoreEvent.AddPlayerManuallyTapped)
    showAddDialog.value = true
}

/**
 * A null slot tells handleContactResult to add the picked contact as a new player.
 */
private fun emitContactsAddIntent(onIntent: (ScoreEvent) -> Unit, launchContacts: (Int?) -> Unit) {
    onIntent(ScoreEvent.AddPlayerFromContactsTapped)
    launchContacts(null)
}

/**
 * Used only by the totals cell. It opens input for that player at hole index 0.
 */
private fun fireOpenInputDefault(onOpenInput: (Int, Int) -> Unit, index: Int) { onOpenInput(index, 0); }
private fun fireOpenInputAt(onOpenInput: (Int, Int) -> Unit, index: Int, hole: Int) { onOpenInput(index, hole) }
private fun closeAddDialog(ref: MutableState<Boolean>) { ref.value = false }
private fun closeReplaceDialog(ref: MutableState<Pair<Int, String>?>) { ref.value = null }
