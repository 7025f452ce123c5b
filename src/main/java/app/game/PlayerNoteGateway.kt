/*
 * Sets a player's note in a game by index; null note allowed.
 */
package app.game

interface PlayerNoteGateway {
    suspend fun setPlayerNote(gameId: String, playerIndex: Int, note: String?): Result<Unit>
}
