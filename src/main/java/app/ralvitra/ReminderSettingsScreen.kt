/*
 * Draws a score setup screen in Compose from a ScoreInputState and sends each user choice back
 * through onIntent as a ScoreEvent. ReminderSettingsContent stacks an optional top bar, a date and
 * time block, the course zone list, an optional game settings group and a submit button. The date
 * and time rows open platform picker dialogs, and the picked value is sent as StartTimeChanged. On
 * first composition the screen may also look up the device location. If fine location is already
 * granted it queries the fused provider; otherwise it shows a reminder dialog whose action
 * launches the permission request, and a grant leads back into the same lookup, ending in
 * LocationResolved.
 */
package app.ralvitra

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.pm.PackageManager

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat

import com.google.android.gms.location.CurrentLocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.CancellationTokenSource

import app.course.Zone
import app.golf.ui.PermissionHelper as PermissionDialogs
import app.golf.ui.SharedPreferencesUtility as Prefs
import app.scoring.ScoreEvent
import app.scoring.ScoreInputState
import app.scoring.SettingsGroup
import app.theme.AppColors

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Shared horizontal inset for the info rows, zone rows, dividers and the submit button, so that
 * they all line up.
 */
private val sectionPadding = 26.dp

/**
 * Stateless screen body: everything shown comes from state, and onBack and onCancel are left to
 * the caller. When onCancel is null, the course row cannot be clicked.
 */
@Composable
fun ReminderSettingsContent(
    state: ScoreInputState,
    onIntent: (ScoreEvent) -> Unit,
    onBack: () -> Unit = {},
    onCancel: (() -> Unit)? = null,
    showLocation: Boolean = true,
    showZones: Boolean = true,
    showDivider: Boolean = true,
    submitLabelRes: Int = R.string.score_setup_enter_scores,
) {
    // Location lookup is gated by showDivider, not showLocation, and is skipped while existing
    // settings are being edited.
    val locationEnabled = showDivider && !state.isEditingSettings
    handleLocationPermission(locationEnabled) { lat, lng ->
        onLocationPicked(onIntent, lat, lng)
    }
    Column(
        Modifier
            .fillMaxSize()
            .background(AppColors.background)
    ) {
        // showLocation only decides whether the top bar with the back arrow is drawn.
        if (showLocation) {
            renderTopBar(onBack)
        }
        Column(
            Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
        ) {
            // While courses load, a centred spinner replaces the whole form, so no picker or zone
            // row can be tapped.
            if (state.isLoadingCourses) {
                Box(
                    Modifier
                        .fillMaxWidth()
                        .padding(40.dp),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(color = AppColors.primary)
                }
            } else {
                Spacer(Modifier.height(12.dp))
                renderDateTimeRow(state, onIntent)
                Spacer(Modifier.height(12.dp))
                renderZoneSection(state, onIntent, onCancel)
                // showZones hides only the game settings group; the zone list above is always
                // drawn.
                if (showZones) {
                    Spacer(Modifier.height(20.dp))
                    renderSettingsGroup(state, onIntent, SettingsGroup.GAME_SETTING)
                }
                Spacer(Modifier.height(24.dp))
                // The button's enabled state follows state.isZoneSelectionNeeded alone. isCreating
                // swaps the label for a spinner but does not disable the button.
                Button(
                    onClick = { onToggleIntent(onIntent, state) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = sectionPadding)
                        .height(50.dp),
                    enabled = state.isZoneSelectionNeeded,
                    shape = RoundedCornerShape(5.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = AppColors.primary,
                        contentColor = Color.White,
                        disabledContainerColor = AppColors.divider,
                        disabledContentColor = Color.White,
                    )
                ) {
                    if (state.isCreating) {
                        CircularProgressIndicator(Modifier.size(20.dp), color = Color.White)
                    } else {
                        // The label matches the event sent by onToggleIntent: the update text goes
                        // with SaveSettingsTapped, and submitLabelRes goes with EnterScoreTapped.
                        Text(
                            stringResource(if (state.isEditingSettings) R.string.action_update else submitLabelRes),
                            fontSize = 17.sp
                        )
                    }
                }
                Spacer(Modifier.height(24.dp))
            }
        }
    }
}

/**
 * The parameter is named onCancel, but it receives onBack from ReminderSettingsContent.
 */
@Composable
private fun renderTopBar(onCancel: () -> Unit) {
    Box(
        Modifier
            .fillMaxWidth()
            .background(AppColors.primary)
            .height(56.dp)
    ) {
        IconButton(
            onClick = onCancel,
            modifier = Modifier.align(Alignment.CenterStart)
        ) {
            Icon(
                painterResource(R.drawable.btn_arrow_left),
                tint = Color.White,
                contentDescription = null
            )
        }
        Text(
            stringResource(R.string.score_setup_title),
            Modifier.align(Alignment.Center),
            color = Color.White,
            fontSize = 18.sp,
            fontWeight = FontWeight.Medium
        )
    }
}

/**
 * A header row shows the selected course name, or a fallback text when no course is set, followed
 * by one checkable row per available zone.
 */
@Composable
private fun renderZoneSection(
    state: ScoreInputState,
    onIntent: (ScoreEvent) -> Unit,
    onCourseClick: (() -> Unit)?
) {
    Column(
        Modifier
            .fillMaxWidth()
            .background(Color.White)
    ) {
        InfoRowLabel(
            label = stringResource(R.string.cp_title_course_zones),
            value = state.selectedCourse?.name ?: stringResource(R.string.cp_zone_edit),
            onClick = onCourseClick
        )
        // A divider is drawn before each zone, so one also sits between the header and the first
        // zone. An empty list leaves only the header.
        state.availableZones.forEach { zone ->
            renderDivider()
            // Selection is tested by zone id, so a zone counts as checked whenever its id is in
            // selectedZoneIds.
            val sel = state.selectedZoneIds.contains(zone.id)
            renderZoneItem(zone, sel) { onZoneSelected(onIntent, zone) }
        }
    }
}

/**
 * Both rows format the same state.startTime: one shows only the date part and the other only the
 * time part. Editing either row sends a full Date back.
 */
@Composable
private fun renderDateTimeRow(state: ScoreInputState, onIntent: (ScoreEvent) -> Unit) {
    val context = LocalContext.current
    // The formatters are remembered so they are built once per composition rather than on every
    // recomposition. "HH:mm" uses a 24-hour clock, matching the time picker below.
    val dateSdf = remember { SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()) }
    val timeSdf = remember { SimpleDateFormat("HH:mm", Locale.getDefault()) }
    Column(
        Modifier
            .fillMaxWidth()
            .background(Color.White)
    ) {
        // The trailing lambda is InfoRowLabel's onClick, which makes this row clickable.
        InfoRowLabel(
            stringResource(R.string.cp_date),
            dateSdf.format(state.startTime)
        ) { showDatePicker(context, state, onIntent) }
        renderDivider()
        InfoRowLabel(
            stringResource(R.string.cp_time),
            timeSdf.format(state.startTime)
        ) { showTimePicker(context, state, onIntent) }
    }
}

@Composable
private fun renderDivider() {
    Box(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = sectionPadding)
            .height(1.dp)
            .background(AppColors.divider)
    )
}

/**
 * The permission result callback runs requestLocation, so a grant from the dialog flow ends in the
 * same onLocation call as an already-granted permission.
 */
@Composable
private fun handleLocationPermission(enabled: Boolean, onLocation: (Double, Double) -> Unit) {
    val context = LocalContext.current
    val activity = context as? Activity
    val permLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
        onPermissionResult(context, onLocation, isGranted)
    }
    // Only the value from the first composition decides whether the location is requested.
    val showRemind = remember { enabled }
    // Keyed on Unit, this runs once when the screen enters composition, not again on
    // recomposition.
    LaunchedEffect(Unit) {
        if (!showRemind) return@LaunchedEffect
        // The branches are checked in order: an existing grant goes straight to the lookup, before
        // the "do not show" preference is read.
        when {
            hasLocationPermission(context) -> requestLocation(context, onLocation)
            // When the user has opted out of the reminder, nothing further happens and no
            // permission request is made.
            Prefs.getBooleanPref("pref_do_not_show_location_remind", false) -> return@LaunchedEffect
            else -> activity?.let {
                PermissionDialogs.showLocationRemindDialog(it, LocationPermissionCallback(permLauncher))
            }
        }
    }
}

/**
 * Only success listeners are attached, so a failed task or a null fix produces no callback at all.
 */
private fun requestLocation(context: Context, onLocation: (Double, Double) -> Unit) {
    // Checked again here because this is also reached from the permission result path.
    if (hasLocationPermission(context).not()) return
    val client = LocationServices.getFusedLocationProviderClient(context)
    // A cached last location is used first because it returns without a new fix; the
    // current-location request runs only when the cache is empty.
    client.lastLocation.addOnSuccessListener { location ->
        if (location != null) {
            onLocation(location.latitude, location.longitude)
        } else {
            // Balanced power accuracy is chosen for the fresh fix, instead of the high-accuracy
            // priority.
            val req = CurrentLocationRequest.Builder()
                .setPriority(Priority.PRIORITY_BALANCED_POWER_ACCURACY).build()
            val token = CancellationTokenSource()
            client.getCurrentLocation(req, token.token).addOnSuccessListener { newLoc ->
                newLoc?.let { onLocation(it.latitude, it.longitude) }
            }
        }
    }
}

/**
 * Shows a label on the left and a value pushed to the right end of the row.
 */
@Composable
private fun InfoRowLabel(
    label: String,
    value: String,
    onClick: (() -> Unit)?,
) {
    Row(
        Modifier
            .fillMaxWidth()
            .height(59.dp)
            .then(if (onClick != null) Modifier.clickable { onClick() } else Modifier)
            .padding(horizontal = sectionPadding),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            label,
            color = AppColors.textPrimary,
            fontSize = 17.sp,
            fontWeight = FontWeight.Medium
        )
        // Taking all the leftover width, this spacer pushes the value text to the right edge.
        Spacer(Modifier.weight(1f))
        Text(
            value,
            color = AppColors.textSecondary,
            fontSize = 17.sp
        )
    }
}

/**
 * Only ACCESS_FINE_LOCATION is checked; a coarse-only grant counts as not granted.
 */
private fun hasLocationPermission(context: Context) =
    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED

/**
 * The whole row, not only the check mark, toggles the zone.
 */
@Composable
private fun renderZoneItem(
    zone: Zone,
    selected: Boolean,
    onClick: () -> Unit
) {
    Row(
        Modifier
            .fillMaxWidth()
            .height(45.dp)
            .clickable { onClick() }
            .padding(horizontal = sectionPadding),
        verticalAlignment = Alignment.CenterVertically
    ) {
        renderCheckMark(selected)
        Spacer(Modifier.size(10.dp))
        Text(
            zone.name,
            color = AppColors.textPrimary,
            fontSize = 17.sp
        )
    }
}

/**
 * A denial is ignored: no callback and no event are sent.
 */
private fun onPermissionResult(context: Context, onLocation: (Double, Double) -> Unit, granted: Boolean) {
    if (granted) requestLocation(context, onLocation)
}

private fun onLocationPicked(onIntent: (ScoreEvent) -> Unit, lat: Double, lng: Double) =
    onIntent(ScoreEvent.LocationResolved(lat, lng))

/**
 * The zone id is sent as a toggle, so the handler of ZoneToggled decides whether it is added or
 * removed.
 */
private fun onZoneSelected(onIntent: (ScoreEvent) -> Unit, zone: Zone) =
    onIntent(ScoreEvent.ZoneToggled(zone.id))

/**
 * Which event is sent depends on state.isEditingSettings at the time of the click.
 */
private fun onToggleIntent(onIntent: (ScoreEvent) -> Unit, s: ScoreInputState) =
    onIntent(if (s.isEditingSettings) ScoreEvent.SaveSettingsTapped else ScoreEvent.EnterScoreTapped)

/**
 * The dialog opens on the current startTime, and the picked date replaces only the date part.
 */
private fun showDatePicker(ctx: Context, s: ScoreInputState, onIntent: (ScoreEvent) -> Unit) {
    showDatePickerDialog(ctx, s.startTime) { onDateSelected(onIntent, it) }
}

private fun onDateSelected(onIntent: (ScoreEvent) -> Unit, pickedDate: Date) {
    onIntent(ScoreEvent.StartTimeChanged(pickedDate))
}

/**
 * The dialog opens on the current startTime, and the picked time replaces only the hour and
 * minute.
 */
private fun showTimePicker(ctx: Context, s: ScoreInputState, onIntent: (ScoreEvent) -> Unit) {
    showTimePickerDialog(ctx, s.startTime) { onTimeSelected(onIntent, it) }
}

private fun onTimeSelected(onIntent: (ScoreEvent) -> Unit, picked: Date) {
    onIntent(ScoreEvent.StartTimeChanged(picked))
}

/**
 * Helper for date picking using DatePickerDialog
 */
private fun showDatePickerDialog(ctx: Context, current: Date, onPicked: (Date) -> Unit) {
    // The dialog's initial fields are read from a Calendar in the default time zone.
    val cal = Calendar.getInstance().apply { time = current }
    DatePickerDialog(
        ctx, { _, y, m, d ->
            val picked = Calendar.getInstance().apply {
                // Starting from current keeps the hour, minute, second and millisecond, so only
                // the calendar day changes. The picker's month is zero-based like Calendar.MONTH,
                // so it is set without adjustment.
                time = current
                set(Calendar.YEAR, y)
                set(Calendar.MONTH, m)
                set(Calendar.DAY_OF_MONTH, d)
            }
            // The callback fires only when the user confirms; cancelling the dialog sends nothing.
            onPicked(picked.time)
        },
        cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)
    ).show()
}

/**
 * Helper for time picking using TimePickerDialog
 */
private fun showTimePickerDialog(
    ctx: Context, current: Date,
    onPicked: (Date) -> Unit
) {
    val cal = Calendar.getInstance().apply { time = current }
    // The last argument, true, opens the picker in 24-hour mode.
    TimePickerDialog(
        ctx, { _, h, min ->
            val picked = Calendar.getInstance().apply {
                // Seconds and milliseconds from current carry over, so picking 14 and 30 gives
                // 14:30 with the old seconds kept and the date unchanged.
                time = current
                set(Calendar.HOUR_OF_DAY, h)
                set(Calendar.MINUTE, min)
            }
            onPicked(picked.time)
        },
        cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true
    ).show()
}
