/*
 * Loads one game by object id on the IO dispatcher, either from the server or from the local
 * "MyScores" pin, eagerly including the pointers that toGame reads, and wraps Parse errors in a
 * Result.
 */
package app.game

import com.parse.ParseException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GameModel

class ParseSingleGameSource(
    private val io: CoroutineDispatcher,
) : SingleGameFetcher {
    override suspend fun fetchGame(objectId: String, fromPin: Boolean): Result<GameModel> =
        withContext(io) {
            val query = GameModel.getQuery()
            // Pinned copies are read with ACL checks skipped.
            if (fromPin) {
                query.ignoreACLs()
                query.fromPin("MyScores")
            }
            query.include("scoreCard0").include("scoreCard1").include("scoreCard0.zone").include("scoreCard1.zone")
                .include("course").include("golfTeam")
            // A pinned fetch leaves linkedGame unloaded, so the mapped snapshot then has no linked
            // time range.
            if (!fromPin) query.include("linkedGame")
            query.include("player0").include("player1").include("player2").include("player3")
                .include("selfCreator")
            try {
                Result.success(query.get(objectId))
            } catch (e: ParseException) {
                Result.failure(ScoringException.WrappedScoringException(e))
            }
        }
}
