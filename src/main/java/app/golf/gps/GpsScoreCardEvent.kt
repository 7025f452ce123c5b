package app.golf.gps

import app.dto.GpsGameCreation

/**
 * One-shot outcomes of creating a GPS game on the score card settings screen.
 */
sealed interface GpsScoreCardEvent {

    data class Created(val gameCreation: GpsGameCreation) : GpsScoreCardEvent

    /**
     * Only the message is kept; the exception that caused it is not carried.
     */
    data class Failed(val message: String) : GpsScoreCardEvent
}
