package app.game

/** Writes the players' score and putting rows into the game's two scorecards. */
interface SaveScoreInputScores {
    /**
     * All players' rows go in one call, and both scorecards are written by it.
     */
    suspend fun updateScorecards(gameId: String, lines: List<PlayerScoreLines>): Result<Unit>
}
