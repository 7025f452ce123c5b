package app.game

/** Undoes the link of a user account to its seat of a game. */
interface LinkCanceller {
    /**
     * No seat index is passed; only the game and the user account are named.
     */
    suspend fun cancelLinkedAccount(gameModelId: String, userId: String): Result<Any>
}
