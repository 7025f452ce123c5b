package app.game

import app.golf.ui.AclProvider
import app.course.ScorecardCourseMapper
import java.util.Date
import java.util.concurrent.CancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineDispatcher
import session.AppContextHolder
import tw.com.welnenix.android.infrastructure.parseobject.CourseModel
import tw.com.welnenix.android.infrastructure.parseobject.GameModel
import tw.com.welnenix.android.infrastructure.parseobject.ScoreCardModel
import app.dto.ObjectIds

/**
 * Creates a new single-player game for the current user on the given course and pair of
 * course zones, with two new scorecards, and returns the new game's object id.
 *
 * Returns [Result.failure] with [ScoringException.NoScorecardDataException] when the zones
 * cannot be resolved from the course, and wraps any other exception in
 * [ScoringException.WrappedScoringException]. Cancellation is rethrown.
 */
internal class GameCreator(private val io: CoroutineDispatcher) : CreateScoreInputGame {
    override suspend fun createGame(
        courseId: String,
        zoneId0: String,
        zoneId1: String,
        startTime: Date
    ): Result<String> = withContext(io) {
        try {
            val parseCourse = CourseModel.getQuery().apply {
                include("courseZonesArray")
            }.get(courseId)

            val zones = ScorecardCourseMapper.getZonesByIds(
                parseCourse,
                listOf(zoneId0, zoneId1)
            )
                ?: return@withContext Result.failure(
                    ScoringException.NoScorecardDataException(courseId)
                )
            val forwardZone = zones[0]
            val backwardZone = zones[1]

            // A missing user turns into a WrappedScoringException through the catch below, not
            // into a thrown exception.
            val currentLogUser = AppContextHolder.currentUser()
                ?: throw IllegalArgumentException("Required value was null.")

            // The same ACL is applied to both scorecards and the game.
            val nullAcl = AclProvider.INSTANCE.createPublicAcl()

            // Scorecard 0 gets the first zone id and scorecard 1 gets the second. Both are built
            // with 0 as the third argument.
            val scorecard0 = ScoreCardModel(parseCourse, forwardZone, 0).apply { setACL(nullAcl) }
            val scorecard1 = ScoreCardModel(parseCourse, backwardZone, 0).apply { setACL(nullAcl) }

            // The scorecards are saved before the game that points to them.
            scorecard0.save()
            // These saves are not rolled back if a later step fails, so an error after this point
            // leaves saved scorecards that no game refers to.
            scorecard1.save()

            val newGame = GameModel()
            newGame.setSelfCreator(currentLogUser)
            newGame.setPlayer0(currentLogUser)

            // Only the first player's nickname is set.
            newGame.setNickNames(currentLogUser.realName, "", "", "")

            // Only player slot 0 gets a contact, which is the username.
            newGame.setPlayerContact(0, currentLogUser.username)

            newGame.setCourse(parseCourse)

            newGame.gameStartTime = startTime

            // The end time is the moment of creation.
            newGame.setGameEndTime(Date())

            // The zone pair is passed in the same order that was used for the two scorecards.
            newGame.setPlayHoles(forwardZone, backwardZone)
            newGame.setScoreCard0(scorecard0)
            newGame.setScoreCard1(scorecard1)
            newGame.setACL(nullAcl)

            newGame.save()

            // The id is read after save, because a new object has no id until it has been saved. A
            // null id is treated as a failure.
            val newGameId = ObjectIds.objectIdOf(newGame)
                ?: throw IllegalArgumentException("Required value was null.")
            Result.success(newGameId)
        } catch (ce: CancellationException) {
            // Cancellation is rethrown rather than reported as a failed Result.
            throw ce
        } catch (e: Exception) {
            Result.failure(ScoringException.WrappedScoringException(e))
        }
    }
}
