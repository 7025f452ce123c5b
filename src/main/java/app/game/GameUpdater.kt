package app.game

import app.course.ScorecardCourseMapper
import java.util.Date
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.CourseModel
import tw.com.welnenix.android.infrastructure.parseobject.GameModel

/**
 * Moves an existing game to another course and pair of course zones, sets its start time,
 * then saves both scorecards and the game on the given dispatcher.
 *
 * Returns [Result.failure] with [ScoringException.NoScorecardDataException] when the zones
 * cannot be resolved from the course, and wraps any other exception in
 * [ScoringException.WrappedScoringException]. Cancellation is rethrown.
 */
internal class GameUpdater(private val io: CoroutineDispatcher) : GameUpdateApi {
    /**
     * Runs entirely on the io dispatcher, because the queries and saves below are blocking calls.
     */
    override suspend fun updateGame(
        gameId: String,
        courseId: String,
        zoneId0: String,
        zoneId1: String,
        startTime: Date
    ): Result<Unit> = withContext(io) {
        try {
            // The include calls fetch both scorecards along with the game, so getScorecard can
            // return them without a separate query.
            val parseGame = GameModel.getQuery().apply {
                include("scoreCard0")
                include("scoreCard1")
            }.get(gameId)

            val parseCourse = CourseModel.getQuery().apply {
                include("courseZonesArray")
            }.get(courseId)

            // A null result means the zone ids could not be resolved, and that is reported as
            // missing scorecard data rather than thrown. Otherwise the list has two entries, in
            // the same order as the ids.
            val zones = ScorecardCourseMapper.getZonesByIds(
                parseCourse,
                listOf(zoneId0, zoneId1)
            )
                ?: return@withContext Result.failure(
                    ScoringException.NoScorecardDataException(courseId)
                )

            parseGame.changeCourse(parseCourse, zones[0], zones[1])

            parseGame.gameStartTime = startTime

            // The scorecards are saved before the game itself.
            parseGame.getScorecard(0)?.save()
            // A scorecard that is null is skipped, and the game is saved anyway.
            parseGame.getScorecard(1)?.save()
            parseGame.save()
            Result.success(Unit)
        } catch (ce: CancellationException) {
            // Cancellation is rethrown so that coroutine cancellation still propagates instead of
            // being wrapped as a failure below.
            throw ce
        } catch (e: Exception) {
            Result.failure(ScoringException.WrappedScoringException(e))
        }
    }
}
