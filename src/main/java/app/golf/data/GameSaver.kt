/*
 * Queues a deferred Parse save of a round on the io dispatcher and maps a ParseException to a
 * failure Result.
 */
package app.golf.data

import app.dto.RoundModel
import com.parse.ParseException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GameModel

class GameSaver(
    private val io: CoroutineDispatcher,
) : GameStore {

    override suspend fun saveGame(round: RoundModel?): Result<Unit> = withContext(io) {
        // The cast sits outside the try, so a null or non-GameModel round throws instead of
        // returning a failure.
        val game = round as GameModel
        try {
            game.saveEventually()
            Result.success(Unit)
        } catch (parseError: ParseException) {
            Result.failure(AppErrors.ParseFailure(parseError))
        }
    }
}
