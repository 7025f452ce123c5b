/*
 * Sets or clears a game's favorite flag by game id.
 */
package app.game

interface FavoriteGameGateway {
    suspend fun setFavoriteGame(gameId: String, favorite: Boolean): Result<Unit>
}
