package app.game

import app.dto.GameSnapshot

/** The current user's games as [GameSnapshot]s, filtered by [CourseFilter]. */
interface ScoresSnapshotSource {
    /**
     * A success holds a non-null list, unlike GolfApi.fetchScoresSnapshot, which may give null.
     */
    suspend fun loadScores(tournament: CourseFilter): Result<List<GameSnapshot>>
}
