package app.game

import java.util.Date

/** Creates the game of a new score card on a course and two of its zones; gives the game's id. */
interface CreateScoreInputGame {
    /**
     * zoneId0 and zoneId1 are two zones of courseId; the success value is the new game's id.
     */
    suspend fun createGame(courseId: String, zoneId0: String, zoneId1: String, startTime: Date): Result<String>
}
