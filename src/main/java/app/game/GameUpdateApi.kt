package app.game

import java.util.Date

/** Moves a score card's game to another course, zones and start time. */
interface GameUpdateApi {
    /**
     * Every value is required, so a value that stays the same must be passed as it is.
     */
    suspend fun updateGame(gameId: String, courseId: String, zoneId0: String, zoneId1: String, startTime: Date): Result<Unit>
}
