package app.game

/** Puts another player into a seat of a game. */
interface PlayerAssigner {
    /**
     * phone may be null for a player known only by name.
     */
    suspend fun assignPlayer(gameId: String, slot: Int, name: String, phone: String?): Result<Unit>
}
