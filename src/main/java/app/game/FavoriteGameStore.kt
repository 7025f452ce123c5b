/*
 * Fetches a game by id, sets its favorite flag and saves it, running these blocking Parse calls on
 * the injected dispatcher; only a ParseException becomes a failed Result, and other exceptions
 * propagate.
 */
package app.game

import com.parse.ParseException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GameModel

/** Parse-backed implementation of [FavoriteGameGateway]. */
class FavoriteGameStore(
    private val io: CoroutineDispatcher,
) : FavoriteGameGateway {
    override suspend fun setFavoriteGame(gameId: String, favorite: Boolean): Result<Unit> =
        withContext(io) {
            try {
                val model = GameModel.getQuery().get(gameId)
                model.setFavoriteGame(favorite)
                // save() blocks until the server replies, so success means the flag was stored.
                model.save()
                Result.success(Unit)
            } catch (e: ParseException) {
                Result.failure(ScoringException.WrappedScoringException(e))
            }
        }
}
