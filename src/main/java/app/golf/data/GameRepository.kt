/*
 * Loads a single game by object id on the io dispatcher and returns it as a Result, turning any
 * ParseException into AppErrors.ParseFailure instead of throwing.
 */
package app.golf.data

import com.parse.ParseException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GameModel

internal class GameRepository(private val io: CoroutineDispatcher) : GameApi {
    override suspend fun getGame(id: String): Result<GameModel> = withContext(io) {
        try {
            Result.success(GameModel.getQuery().apply {
                include("player0")
                include("player1")
                include("player2")
                include("player3")
                include("scoreCard0")
                include("scoreCard1")
                // Dotted paths also fetch each score card's zone along with the card, so callers
                // can read zones without further fetches.
                include("scoreCard0.zone")
                include("scoreCard1.zone")
            }.get(id))
        } catch (e: ParseException) {
            Result.failure(AppErrors.ParseFailure(e))
        }
    }
}
