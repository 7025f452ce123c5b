/*
 * Deletes or hides a game by id on the io dispatcher. One branch deletes a bare reference built
 * from the id and unpins it from "MyScores"; the other fetches the game, marks it hidden for the
 * current user and saves it. Only a ParseException becomes a failed Result.
 */
package app.game

import app.game.ScoringException.WrappedScoringException
import com.parse.ParseException
import com.parse.ParseObject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GameModel

class GameDeleter2(private val io: CoroutineDispatcher) : GameByIdDeleter {

    override suspend fun deleteOrHideGame(gameId: String, hide: Boolean): Result<Unit> = withContext(io) {
        try {
            if (hide) {
                val model = ParseObject.createWithoutData(GameModel::class.java, gameId)
                model.delete()
                model.unpin("MyScores")
            } else {
                val query = GameModel.getQuery()
                val model = query[gameId]
                model.hidingGameByCurrentUser()
                model.save()
            }
            Result.success(Unit)
        } catch (e: ParseException) {
            Result.failure(WrappedScoringException(e))
        }
    }

}
