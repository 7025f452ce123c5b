/*
 * Builds a player's score history from a list of tournaments. It gathers every game in which the
 * player's user id appears and pairs each game with its tournament name. It then sorts the games
 * with the start-time comparator and turns at most ten of them into rows. While building the rows,
 * it keeps the lowest integer round value among rows with a complete scorecard, and reports that
 * game's tournament name, date and course as the best. The object keeps no state apart from the
 * fixed comparator.
 */
package app.golf.data

import app.dto.GameModel2
import app.dto.MemberScoreHistoryDto
import app.dto.MemberScoreRowDto
import app.dto.TeamMembership
import java.util.Comparator
import tw.com.welnenix.android.infrastructure.parseobject.GameModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamTournamentModel

object GameSummaryMapper {

    private val START_TIME_ORDER = Comparator<Pair<GameModel, String>> { lhs, rhs ->
        compareGameStartTimes(lhs, rhs)
    }

    // Newest first; games without a start time go last
    private fun compareGameStartTimes(
        lhs: Pair<GameModel, String>,
        rhs: Pair<GameModel, String>,
    ): Int {
        val lhsStart = lhs.first.gameStartTime
        val rhsStart = rhs.first.gameStartTime
        return when {
            lhsStart == null && rhsStart == null -> 0
            lhsStart == null -> 1
            rhsStart == null -> -1
            lhsStart.after(rhsStart) -> -1
            lhsStart.before(rhsStart) -> 1
            else -> 0
        }
    }

    @JvmStatic
    fun summarizeGames(
        games: List<GameModel2?>?,
        player: TeamMembership,
    ): MemberScoreHistoryDto {
        // The cast throws ClassCastException if the membership is not a GolfTeamPlayerModel, and
        // each tournament is cast the same way.
        val player = player as GolfTeamPlayerModel
        val relevant = mutableListOf<Pair<GameModel, String>>()
        // With no user id, no game matches, so rows come back empty and every best field stays
        // empty or null.
        val playerId = player.user?.objectId
        (games ?: emptyList()).forEach { tournament ->
            val tourneyModel = tournament as GolfTeamTournamentModel
            // Tournaments whose game list is null add nothing.
            val tourneyGames = tourneyModel.games ?: return@forEach
            tourneyGames.forEach { game ->
                if (playerId != null && game.getPlayerIndex(playerId) != -1) {
                    relevant += game to tourneyModel.tournamentName
                }
            }
        }
        // sortedWith is stable, so games with equal or missing start times keep the order in which
        // they were collected.
        val sorted = relevant.sortedWith(START_TIME_ORDER)
        // An empty string means no best has been found yet, and it is returned as is when no row
        // qualifies.
        var bestScoreForGross = ""
        var bestScoreForDate = ""
        var scoreHistory = mutableListOf<MemberScoreRowDto>()
        var latestGolfGames: GameModel? = null

        for ((limitIndex, gameEntry) in sorted.withIndex()) {
            // Only the ten newest games become rows and can be the best; for example, 15 matching
            // games give 10 rows.
            if (limitIndex >= 10) break
            val (game, tournamentName) = gameEntry
            val profile = if (playerId != null) game.getScoreCardProfileForUserId(playerId) else null
            val roundId = profile?.roundId
            val labels = profile?.scores
            // A row is incomplete when the profile or its scores are missing, or when the scores
            // contain "-".
            val isOtherScore = labels == null || labels.contains("-")
            scoreHistory += MemberScoreRowDto(
                date = game.gameStartTime,
                courseName = game.course?.courseName,
                gameName = tournamentName,
                sumScore = roundId,
                hasEmptyScore = isOtherScore,
            )
            if (!isOtherScore && roundId != null) {
                var shouldUpdate = true
                if (bestScoreForGross.isNotEmpty()) {
                    try {
                        // The strict less-than keeps the newer game on a tie: with best "72", a
                        // later "72" is kept out and "70" replaces it. The first value is stored
                        // without parsing, so if either string is not an integer the stored best
                        // stays.
                        shouldUpdate = roundId.toInt() < bestScoreForGross.toInt()
                    } catch (ex: NumberFormatException) {
                        ex.printStackTrace()
                        shouldUpdate = false
                    }
                }
                if (shouldUpdate) {
                    bestScoreForGross = roundId
                    bestScoreForDate = tournamentName
                    latestGolfGames = game
                }
            }
        }

        // The count covers every input tournament, including those without this player, and a null
        // list gives 0.
        return MemberScoreHistoryDto(
            tournamentCount = (games ?: emptyList()).size,
            rows = scoreHistory,
            bestScore = bestScoreForGross,
            bestGameName = bestScoreForDate,
            bestDate = latestGolfGames?.gameStartTime,
            bestCourseName = latestGolfGames?.course?.courseName,
        )
    }
}
