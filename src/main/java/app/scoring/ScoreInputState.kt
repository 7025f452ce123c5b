/*
 * Immutable state for picking a course, zones and start time, creating a game, and entering scores
 * per hole and player. The derived getters read the course list, selected ids and score card, so a
 * copy with changed fields updates them all.
 */
package app.scoring

import app.course.LoadState
import app.course.Zone
import app.model.Course
import app.scorecard.ScoreCard
import java.util.Date

data class ScoreInputState(
    val courseListStatus: LoadState = LoadState.LOADING,
    val courses: List<Course> = emptyList(),
    val selectedCourseId: String? = null,
    val selectedZoneIds: List<String> = emptyList(),
    val startTime: Date = Date(),
    val inputMode: InputMode = InputMode.BY_HOLE,
    val isCreating: Boolean = false,
    val createdGameId: String? = null,
    val createdNew: Boolean = false,
    val isEditingSettings: Boolean = false,
    val isLoadingScoreCard: Boolean = false,
    val scoreCard: ScoreCard? = null,
    val holeIndex: Int = 0, // 0-indexed
    val playerIndex: Int = 0,
    val isPuttingInput: Boolean = false,
    val isSaving: Boolean = false,
    val selectionPinnedByUser: Boolean = false,
    val pendingLat: Double? = null, // Pending location
    val pendingLng: Double? = null
) {
    val isLoadingCourses: Boolean get() = courseListStatus == LoadState.LOADING
    /**
     * Looks the course up by id on each read; null when nothing is selected or the id is not in
     * the loaded list.
     */
    val selectedCourse: Course?
        get() = courses.find { it.id == selectedCourseId }

    // True when a course is chosen, no game is being created and enough zones are selected
    val isZoneSelectionNeeded: Boolean
        get() {
            if (selectedCourseId == null || isCreating) return false

            // Two or more picked zones give true; a single pick counts only when the course offers
            // at most one zone, e.g. one of three zones gives false.
            return selectedZoneIds.size >= 2 || (availableZones.size <= 1 && selectedZoneIds.size == 1)
        }

    val primaryZoneId: String?
        get() {
            // Prefer the second selected zone.
            // If only one zone selected, use it.
            return when {
                selectedZoneIds.size >= 2 -> selectedZoneIds.getOrNull(1)
                selectedZoneIds.size == 1 -> selectedZoneIds.getOrNull(0)
                else -> null
            }
        }

    val firstZoneId: String?
        get() = selectedZoneIds.getOrNull(0)

    val availableZones: List<Zone>
        get() = selectedCourse?.zones ?: emptyList()

    /**
     * Null when no score card is loaded or holeIndex is past the last hole.
     */
    val currentHoleScore: ScoreCard.Hole?
        get() = scoreCard?.holes?.getOrNull(holeIndex)
}
