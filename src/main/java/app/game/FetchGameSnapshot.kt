/*
 * Reads one game as a GameSnapshot by objectId, with a fromPin flag.
 */
package app.game

import app.dto.GameSnapshot

interface FetchGameSnapshot {
    suspend fun fetchGame(objectId: String, fromPin: Boolean): Result<GameSnapshot>
}
