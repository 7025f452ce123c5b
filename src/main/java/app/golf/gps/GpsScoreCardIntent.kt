package app.golf.gps

import java.util.Date

/**
 * Actions the GPS score card settings screen sends to its view model.
 */
sealed interface GpsScoreCardIntent {

    /** Begin the course walkthrough load. */
    data class Started(val courseId: String?) : GpsScoreCardIntent

    /** Retry loading the course. */
    data object RetryCourseLoad : GpsScoreCardIntent

    /** Select the zone at [index]. */
    data class ZoneClicked(val index: Int) : GpsScoreCardIntent

    /** User picked a new game start time. */
    data class StartTimeChanged(val time: Date) : GpsScoreCardIntent

    /** Create the GPS game with the selected zones and start time. */
    data class CreateGame(
        val gameRule: String,
        val startTime: Date?,
        val dateTimeText: String,
    ) : GpsScoreCardIntent
}
