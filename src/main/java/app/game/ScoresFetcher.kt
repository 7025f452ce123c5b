package app.game

import app.dto.RoundModel

/** Reads the current user's games from the server, filtered by [CourseFilter]. */
interface ScoresFetcher {
    /**
     * The tournament argument is a CourseFilter that narrows the games returned.
     */
    suspend fun fetchScores(tournament: CourseFilter): Result<List<RoundModel>>
}
