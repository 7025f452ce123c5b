/*
 * Saves a round on the io dispatcher through GameModel's blocking save, and reports a
 * ParseException as a failed Result instead of throwing it.
 */
package app.golf.data

import app.dto.RoundModel
import com.parse.ParseException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GameModel

class GameSaveStore(
    private val io: CoroutineDispatcher,
) : GameSource {
    override suspend fun saveGame(round: RoundModel): Result<Unit> =
        withContext(io) {
            // Only ParseException becomes a failure here, so a failed cast to GameModel still
            // throws.
            try {
                (round as GameModel).save()
                Result.success(Unit)
            } catch (exception: ParseException) {
                Result.failure(AppErrors.ParseFailure(exception))
            }
        }
}
