package app.game

/** Links a user account to a seat of a game. */
interface GameLinkingSource {
    /**
     * playerIndex picks one of the game's four seats.
     */
    suspend fun linkUserToGame(gameObjectId: String, userId: String, playerIndex: Int): Result<Any?>
}
