/*
 * Deletes or hides the game with the given id, chosen by hide.
 */
package app.game

interface GameByIdDeleter {
    suspend fun deleteOrHideGame(gameId: String, hide: Boolean): Result<Unit>
}
