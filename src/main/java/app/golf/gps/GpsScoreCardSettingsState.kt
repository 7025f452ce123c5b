package app.golf.gps

import app.dto.ZoneSnapshot
import java.util.Date

/**
 * UI state for the GPS score card settings screen.
 */
data class GpsScoreCardSettingsState(
    val isCourseLoading: Boolean = true,
    val courseLoadFailed: Boolean = false,
    val zones: List<ZoneSnapshot> = emptyList(),
    val selectedIndices: List<Int> = emptyList(),
    val startTime: Date = Date(),
    val isCreating: Boolean = false,
)
