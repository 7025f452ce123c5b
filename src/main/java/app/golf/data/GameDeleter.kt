package app.golf.data

import app.dto.RoundModel
import com.parse.ParseException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GameModel

/**
 * Delete a game row. A [ParseException] is returned as a failed [Result].
 */
class GameDeleter2(private val io: CoroutineDispatcher) : GameDeleter {
    override suspend fun delete(round: RoundModel): Result<Unit> = withContext(io) {
        // The cast throws ClassCastException for another RoundModel implementation, outside the try
        // block.
        val model = round as GameModel
        try {
            // Blocking network delete; runs on the io dispatcher so the caller's thread is not
            // held.
            model.delete()
            Result.success(Unit)
        } catch (e: ParseException) {
            Result.failure(AppErrors.ParseFailure(e))
        }
    }
}
