/*
 * Builds a tournament summary for one viewer by copying the name, course, date, creation time and
 * running flag. It also searches each game for the viewer's player slot and takes that slot's
 * round id once its score card holds no "-".
 */
package app.golf.data

import app.dto.TournamentSummaryDto
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamTournamentModel

abstract class TournamentSummaryMapper {
    companion object {
        @JvmStatic
        fun GolfTeamTournamentModel.buildSummary(userId: String?): TournamentSummaryDto {
            var roundId: String? = null
            // A null games list or a null userId leaves roundId null. When several games qualify,
            // the last one wins.
            games?.forEach { game ->
                if (userId != null) {
                    // 可以用 map 提高搜尋效能 O(1)
                    for (playerIndex in 0 until game.getPlayerNickNameCount()) {
                        game.getPlayer(playerIndex)?.also { player ->
                            if (player.objectId == userId) {
                                // 確認有沒有 - 沒有就代表他交了 scoreCard 卻還沒 sign
                                game.getScoreCardProfileForUser(playerIndex)?.also { userScoreCard ->
                                    val scores = userScoreCard.scores
                                    // For example, scores containing "-" leave roundId unchanged,
                                    // and a card whose scores are null is passed over too.
                                    if (scores != null && !scores.contains("-"))
                                        roundId = userScoreCard.roundId
                                }

                                // After the viewer is found, the rest of this game's slots are
                                // skipped and the loop goes on to the next game.
                                return@forEach
                            }
                        }
                    }
                }
            }

            return TournamentSummaryDto(
                tournamentName = this.tournamentName,
                courseName = this.course?.courseName,
                tournamentDate = this.tournamentDate,
                createdAt = this.createdAt,
                isGroupByGroupRunning = this.isGroupByGroupRunning,
                viewerScoreSum = roundId,
            )
        }
    }
}
