/*
 * Removes one player from a game's four slots by shifting later players down one slot and blanking
 * the last slot. Nicknames, player pointers and contacts on the game are shifted first, then the
 * same shift is applied to the score and putting data of each present scorecard. Scorecards are
 * saved one by one before the game itself, all on the io dispatcher, and any exception except
 * cancellation becomes a failed Result.
 */
package app.game

import app.game.ScoringException.WrappedScoringException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GameModel
import tw.com.welnenix.android.infrastructure.parseobject.ScoreCardModel

class PlayerRemover(private val io: CoroutineDispatcher) : DeleteScoreInputPlayer {

    private companion object {
        private const val SLOT_COUNT = 4
    }

    override suspend fun removePlayerFromGame(
        gameId: String,
        playerIndex: Int
    ): Result<Unit> = withContext(io) {
        try {
            // Include makes the referenced scorecards and players arrive already fetched with the
            // game, not as empty pointers.
            val query = GameModel.getQuery().apply {
                include("scoreCard0")
                include("scoreCard1")
                include("player0")
                include("player1")
                include("player2")
                include("player3")
            }
            val gameObj = query[gameId]
            if (playerIndex in 0 until SLOT_COUNT) {
                // Missing nicknames become empty strings; for example, [A, B, C, D] with
                // playerIndex 1 becomes [A, C, D, ""].
                val nicknameArrList = (0 until SLOT_COUNT)
                    .map { gameObj.getPlayerNickname(it) ?: "" }
                    .toMutableList()
                nicknameArrList.removeAt(playerIndex)
                nicknameArrList.add("")
                gameObj.setNickNames(
                    nicknameArrList[0],
                    nicknameArrList[1],
                    nicknameArrList[2],
                    nicknameArrList[3]
                )
                // Player pointers keep their nulls, so an empty slot stays null and the last slot
                // is always set to null.
                val modelArrList = (0 until SLOT_COUNT)
                    .map { gameObj.getPlayer(it) }
                    .toMutableList()
                modelArrList.removeAt(playerIndex)
                modelArrList.add(null)
                modelArrList.forEachIndexed { index, userModel ->
                    gameObj.setPlayer(index, userModel)
                }
                val contactArrList = (0 until SLOT_COUNT)
                    .map { gameObj.getPlayerContact(it) ?: "" }
                    .toMutableList()
                contactArrList.removeAt(playerIndex)
                contactArrList.add("")
                contactArrList.forEachIndexed { index, phone -> gameObj.setPlayerContact(index, phone) }
            }
            listOf(gameObj.getScorecard(0), gameObj.getScorecard(1))
                .filterNotNull()
                .forEach {
                    shiftPlayerScores(it.score, playerIndex)?.let { shifted -> it.score = shifted }
                    it.putting?.let { putting ->
                        shiftPlayerScores(putting, playerIndex)?.let { shifted -> it.putting = shifted }
                    }
                    it.save()
                }
            gameObj.save()
            Result.success(Unit)
        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine still cancels instead of reporting a
            // failure.
            if (e is CancellationException) throw e
            Result.failure(WrappedScoringException(e))
        }
    }

    // Moves the scores of the following players down one slot and clears the last slot.
    private fun shiftPlayerScores(
        scoreInfo: ScoreCardModel.ScoreInfo?,
        playerIndex: Int
    ): ScoreCardModel.ScoreInfo? {
        scoreInfo ?: return null
        (playerIndex until (SLOT_COUNT - 1)).forEach {
            scoreInfo.setPlayerScore(it, scoreInfo.getPlayerScore(it + 1))
        }
        scoreInfo.deletePlayerScore((SLOT_COUNT - 1))
        return scoreInfo
    }
}
