package app.game

import app.dto.RoundModel

/** Reads one game by objectId, from the server or from the local "MyScores" pin. */
interface SingleGameFetcher {
    /**
     * A success holds a game that is never null, unlike GolfApi.fetchSingleGame.
     */
    suspend fun fetchGame(objectId: String, fromPin: Boolean): Result<RoundModel>
}
