/*
 * Creates a game on the io dispatcher and returns a summary of it. The steps run in order: look up
 * the course, pick the two requested zones, build the game, set its rule and start time, save it,
 * try to pin it, then read its first two scorecards. Each failure path is wrapped in
 * RepositoryException.WrappedException and returned as a Result.
 */
package app.course2

import app.dto.GpsGameCreation
import app.dto.objectIdOf
import session.AppContextHolder
import java.util.Date
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.CourseModel
import tw.com.welnenix.android.infrastructure.parseobject.CourseZoneModel
import tw.com.welnenix.android.infrastructure.parseobject.GameModel

/**
 * Create-game use case: looks up a course, finds the two requested
 * zones, creates / saves / pins a `GameModel`, then returns the new
 * game's scorecard zone orders.
 */
class CreateGameUseCase(
    private val fetchCourse: CourseSource,
    private val io: CoroutineDispatcher,
) : CreateGameUseCaseContract {

    override suspend fun createGame(
        courseId: String,
        zone1Id: String,
        zone2Id: String,
        gameRule: String,
        startTime: Date?,
    ): Result<GpsGameCreation> = withContext(this.io) {
        try {
            // A failed lookup and a result that is not a CourseModel both end as "course not
            // found", because getOrNull drops the original error.
            val course = (this@CreateGameUseCase.fetchCourse.fetchCourse(courseId)
                .getOrNull() as? CourseModel)
                ?: return@withContext Result.failure(
                    RepositoryException.WrappedException(IllegalStateException("course not found"))
                )
            // A null zone array counts as empty, so both lookups miss and the call returns "zone
            // not found".
            val zones: List<CourseZoneModel> = course.courseZonesArray ?: ArrayList()
            // The first zone whose objectId matches is used. Equal ids for zone1 and zone2 resolve
            // to the same zone.
            val zone1 = zones.firstOrNull { it.objectId == zone1Id }
            val zone2 = zones.firstOrNull { it.objectId == zone2Id }
            if (zone1 != null && zone2 != null) {
                var createdGame: GameModel? = null
                // createdGame is read as soon as this call returns. A callback that runs later, or
                // never runs, leaves it null, and the call yields "create game failed".
                GameModel.asyncCreateNewGame(
                    AppContextHolder.currentUser(),
                    course,
                    zone1,
                    zone2,
                ) { result -> createdGame = result }
                val game = createdGame ?: return@withContext Result.failure(
                    RepositoryException.WrappedException(IllegalStateException("create game failed"))
                )
                // The rule and start time are set before save() so they are stored with the game.
                // A null startTime leaves the existing value in place.
                game.setGameRule(gameRule)
                if (startTime != null) game.gameStartTime = startTime
                game.save()
                // A failed pin does not fail the game creation.
                runCatching { game.pin("MyScores") }
                // The zone orders are read from the game's scorecards at index 0 and 1, not from
                // zone1 and zone2.
                Result.success(
                    GpsGameCreation(
                        gameObjectId = game.objectIdOf(),
                        zoneOrder1 = game.getScorecard(0).zone.order,
                        zoneOrder2 = game.getScorecard(1).zone.order,
                        courseName = course.courseName,
                    )
                )
            } else {
                Result.failure(
                    RepositoryException.WrappedException(IllegalStateException("zone not found"))
                )
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so that coroutine cancellation still propagates instead of
            // turning into a failed Result.
            if (e is CancellationException) throw e
            Result.failure(RepositoryException.WrappedException(e))
        }
    }
}
