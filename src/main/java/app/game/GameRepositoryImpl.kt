package app.game

import app.dto.GameSnapshot
import tw.com.welnenix.android.infrastructure.parseobject.GameModel

/** Fetches a single game and maps it into a [GameSnapshot]. */
class GameRepositoryImpl(
    private val fetchSingleGame: SingleGameFetcher,
) : FetchGameSnapshot {
    /**
     * The cast and mapping run inside mapCatching, so a wrong type or a mapping error becomes a
     * failed Result instead of a throw.
     */
    override suspend fun fetchGame(objectId: String, fromPin: Boolean): Result<GameSnapshot> =
        fetchSingleGame.fetchGame(objectId, fromPin)
            .mapCatching { (it as GameModel).toGame() }
}
