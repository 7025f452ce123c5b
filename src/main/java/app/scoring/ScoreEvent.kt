/*
 * Models each user action or system result in the scoring flow as one value of a sealed interface.
 * Because the set is sealed, a `when` over ScoreEvent can be exhaustive without an else branch.
 * Events with no data are singleton data objects, and events that carry data are data classes, so
 * equal payloads compare equal.
 */
package app.scoring

import java.util.Date

sealed interface ScoreEvent {
    /**
     * A null preselectCourseId means no course id comes with the start.
     */
    data class Started(val preselectCourseId: String?) : ScoreEvent

    data object RalviTraOpened : ScoreEvent

    data class CourseSelected(val courseId: String) : ScoreEvent

    data object DeleteEntered : ScoreEvent

    data object SaveSettingsTapped : ScoreEvent

    data object OverviewStarted : ScoreEvent

    data object EnterScoreTapped : ScoreEvent

    data object SettingsTapped : ScoreEvent

    data object DoneTapped : ScoreEvent

    data object AddPlayerFromContactsTapped : ScoreEvent

    data object AddPlayerManuallyTapped : ScoreEvent

    data object CourseListRetried : ScoreEvent

    data class LocationResolved(val latitude: Double, val longitude: Double) : ScoreEvent

    data class ZoneToggled(val zoneId: String) : ScoreEvent

    data class PlayerSelected(val index: Int) : ScoreEvent

    /**
     * Both indices are stored as given, and nothing here checks their range.
     */
    data class OpenInputAt(val playerIndex: Int, val holeIndex: Int) : ScoreEvent

    data object OverviewDone : ScoreEvent

    data object Cancel : ScoreEvent

    data class HoleSelected(val index: Int) : ScoreEvent

    /** Chooses between stroke and putting input. */
    data class InputTypeSelected(val putting: Boolean) : ScoreEvent

    /**
     * Any Int is accepted, including zero or negative values.
     */
    data class NumberEntered(val value: Int) : ScoreEvent

    /**
     * phone defaults to null, so callers may leave it out.
     */
    data class ReplacePlayer(val playerIndex: Int, val name: String, val phone: String? = null) : ScoreEvent

    data class AddPlayer(val name: String, val phone: String? = null) : ScoreEvent

    data class DeletePlayer(val playerIndex: Int) : ScoreEvent

    data class StartTimeChanged(val time: Date) : ScoreEvent

    data class ModeSelected(val mode: InputMode, val source: InputSource) : ScoreEvent

    data class EditStarted(val gameId: String) : ScoreEvent
}
