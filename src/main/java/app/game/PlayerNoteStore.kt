/*
 * Fetches a game by id, sets one player's note and saves it, using blocking Parse calls on the
 * injected dispatcher.
 */
package app.game

import com.parse.ParseException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GameModel

/** Parse-backed implementation of [PlayerNoteGateway]. */
class PlayerNoteStore(
    private val io: CoroutineDispatcher,
) : PlayerNoteGateway {
    override suspend fun setPlayerNote(gameId: String, playerIndex: Int, note: String?): Result<Unit> =
        withContext(io) {
            try {
                val model = GameModel.getQuery().get(gameId)
                // The index and the nullable note go straight to GameModel with no range check
                // here; only a ParseException from the fetch or the save becomes a failed Result.
                model.setPlayerNote(playerIndex, note)
                model.save()
                Result.success(Unit)
            } catch (e: ParseException) {
                Result.failure(ScoringException.WrappedScoringException(e))
            }
        }
}
