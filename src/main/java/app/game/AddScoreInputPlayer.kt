package app.game

/** Adds a player to the first free seat of a game. */
interface AddScoreInputPlayer {
    /**
     * phoneNumber is optional; a success carries no value, and only a failure says what went
     * wrong.
     */
    suspend fun addPlayer(gameId: String, name: String, phoneNumber: String?): Result<Unit>
}
