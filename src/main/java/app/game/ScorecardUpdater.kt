/*
 * Writes score and putting strings for several player slots into both scorecards of a game, then
 * saves them, on the IO dispatcher. Failures, including a missing scorecard, come back as a
 * wrapped failure Result.
 */
package app.game

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GameModel

class ScorecardUpdater(private val ioDispatcher: CoroutineDispatcher) : SaveScoreInputScores {

    override suspend fun updateScorecards(gameId: String, lines: List<PlayerScoreLines>): Result<Unit> = withContext(ioDispatcher) {
        try {
            // Fetch both scorecards together with the game.
            val game = GameModel.getQuery().apply {
                include("scoreCard0")
                include("scoreCard1")
            }.get(gameId)
            // A missing scorecard throws here and is returned as a wrapped failure.
            val front = requireNotNull(game.getScorecard(0))
            val back = requireNotNull(game.getScorecard(1))
            // Putting data is created when absent so the loop below has rows to write into.
            if (front.putting == null) front.setDefaultPutting()
            if (back.putting == null) back.setDefaultPutting()

            val frontScores = front.score
            val frontPutting = front.putting
            val backScores = back.score
            val backPutting = back.putting
            // Entries that share a slot index overwrite each other, and the last one wins.
            for (line in lines) {
                frontScores.setPlayerScore(line.slotIndex, line.frontScore)
                frontPutting.setPlayerScore(line.slotIndex, line.frontPutting)
                backScores.setPlayerScore(line.slotIndex, line.backScore)
                backPutting.setPlayerScore(line.slotIndex, line.backPutting)
            }
            front.setScore(frontScores)
            front.setPutting(frontPutting)
            back.setScore(backScores)
            back.setPutting(backPutting)

            // Front is saved before back, so if the back save fails the front changes are already
            // stored.
            front.save()
            back.save()
            Result.success(Unit)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Result.failure(ScoringException.WrappedScoringException(e))
        }
    }
}
