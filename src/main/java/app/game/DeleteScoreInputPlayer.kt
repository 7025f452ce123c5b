package app.game

/** Takes a player out of a game; the players after it move up a seat. */
interface DeleteScoreInputPlayer {
    /**
     * Because later players move up a seat, any seat index the caller kept after this one now
     * points at another player.
     */
    suspend fun removePlayerFromGame(gameId: String, playerIndex: Int): Result<Unit>
}
