/*
 * Fetches the rounds for a filter, pins them through the gateway only when the filter is AllGames,
 * and maps each round to a GameSnapshot.
 */
package app.game

import app.dto.GameSnapshot
import tw.com.welnenix.android.infrastructure.parseobject.GameModel

class CachingScoreRepository(
    private val fetchScores: ScoresFetcher,
    private val cacheScores: ScorePinGateway,
) : ScoresSnapshotSource {
    override suspend fun loadScores(
        tournament: CourseFilter,
    ): Result<List<GameSnapshot>> {
        // A fetch failure returns at once, so nothing is pinned or mapped.
        val rounds = fetchScores.fetchScores(tournament).getOrElse { return Result.failure(it) }

        if (tournament is CourseFilter.AllGames) cacheScores.pinScores(rounds)

        return Result.success(rounds.map { GameMapper.toGame(it as GameModel) })
    }
}
