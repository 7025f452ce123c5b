package app.scoring

import android.app.Application
import app.course.CourseCatalogCache
import app.course.CourseListRepository
import app.course.CourseRepository
import app.course.RetryingCourseLoader
import app.course.ScorecardCourseCache
import app.course.ScorecardCourseLoader
import app.course.UserFavoriteIds
import app.dto.GameSnapshot
import app.game.GameCreator
import app.game.GamePlayerAssigner
import app.game.GamePlayerLinker
import app.game.GameUpdater
import app.game.PlayerRemover
import app.game.ScoreGateway
import app.game.ScoreInputModeStore
import app.game.ScorecardUpdater
import app.game.scoreGateway
import app.golf.ui.Preferences
import app.scorecard.ScoreCard
import com.parse.ParseUser
import config.StandInServer
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import session.SessionValidator
import tw.com.welnenix.android.feature.score.data.PersonalGamesSummary
import tw.com.welnenix.android.feature.score.viewmodel.ScoreViewModel
import tw.com.welnenix.android.infrastructure.parseobject.UserModel

/**
 * Score entry: a player sets up a round on a course of the server stand-in, adds a friend, enters
 * strokes and putts hole by hole, saves, and finds the round with its totals among the own scores
 * and in the score tab's course statistics. The classes are built as the app's graph builds them.
 */
@RunWith(RobolectricTestRunner::class)
class ScoreEntryTest {

    private lateinit var app: Application
    private lateinit var api: ScoreGateway

    @Before
    fun setUp() {
        StandInServer.assertRunning()
        app = RuntimeEnvironment.getApplication()
        Preferences.init(app)      // as WelnenixApp does at start
        api = scoreGateway(Dispatchers.IO)
    }

    private fun entry(): ScoreInputViewModel {
        val io = Dispatchers.IO
        val favorites = UserFavoriteIds(io)
        val cache = CourseCatalogCache(ScorecardCourseCache(), { System.currentTimeMillis() }, io)
        val courses = ScorecardCourseLoader(
            RetryingCourseLoader(cache, CourseListRepository(io), favorites, io), CourseRepository(cache, favorites, io)
        )
        return ScoreInputViewModel(
            courses, api, GameCreator(io), GameUpdater(io), GamePlayerLinker(io), GamePlayerAssigner(io),
            PlayerRemover(io), ScorecardUpdater(io), ScoreInputModeStore(), app
        )
    }

    private fun <T> await(read: () -> T?): T {
        for (i in 0 until 400) {
            ShadowLooper.idleMainLooper()
            read()?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("no value")
    }

    @Test
    fun aRoundEnteredHoleByHoleIsSavedAndListedWithItsTotals() {
        val name = "golfer-" + System.nanoTime()
        val user = UserModel()
        user.username = name
        user.setPassword("pw")
        user.email = "$name@example.com"
        user.signUp()
        ParseUser.logOut()
        ParseUser.logIn(name, "pw")

        val entry = entry()
        entry.onIntent(ScoreEvent.Started(null))
        val course = await { entry.state.value.courses.firstOrNull { it.zones.size >= 2 } }
        entry.onIntent(ScoreEvent.CourseSelected(course.id))
        entry.onIntent(ScoreEvent.ZoneToggled(course.zones[0].id))
        entry.onIntent(ScoreEvent.ZoneToggled(course.zones[1].id))
        entry.onIntent(ScoreEvent.EnterScoreTapped)
        val gameId = await { entry.state.value.createdGameId }
        assertTrue(entry.state.value.createdNew)

        entry.onIntent(ScoreEvent.OverviewStarted)
        await { entry.state.value.scoreCard }
        entry.onIntent(ScoreEvent.AddPlayer("Ben"))
        val card = await { entry.state.value.scoreCard?.takeIf { it.players.size == 2 } }
        assertEquals(18, card.holes.size)
        assertEquals(listOf(4, 4, 3), card.holes.take(3).map { it.par })     // the East nine's pars

        // hole 1 by hole: both players' strokes, then both players' putts
        entry.onIntent(ScoreEvent.OpenInputAt(0, 0))
        listOf(4, 5, 2, 7).forEach { entry.onIntent(ScoreEvent.NumberEntered(it)) }
        // hole 10, the back nine, for the first player
        entry.onIntent(ScoreEvent.HoleSelected(9))
        entry.onIntent(ScoreEvent.PlayerSelected(0))
        entry.onIntent(ScoreEvent.InputTypeSelected(false))
        entry.onIntent(ScoreEvent.NumberEntered(6))
        val entered = entry.state.value.scoreCard!!
        assertEquals(ScoreCard.Score(4, 2), entered.players[0].scores[0])
        assertEquals(4, entered.players[1].scores[0].putting)               // 7 putts on 5 strokes keep below the strokes
        entry.onIntent(ScoreEvent.DoneTapped)
        await { entry.state.value.takeIf { !it.isSaving } }

        val scores = ScoreViewModel(api, SessionValidator(), app)
        scores.fetchAllScore()
        val mine: List<GameSnapshot> = await { scores.allGameList.value }
        val round = mine.single { it.objectId == gameId }
        assertEquals(course.name, round.courseName)
        assertEquals("10", round.viewerProfile!!.roundId)                   // 4 on the front nine, 6 on the back
        assertEquals("Ben", round.players[1].nickname)
        assertEquals("5", round.perPlayerProfiles[1]!!.roundId)
        val summaries = await { scores.gamesSummaryList.value?.data as? List<*> }
        val summary = summaries.filterIsInstance<PersonalGamesSummary>().single { it.courseObjectId == course.id }
        assertEquals(1, summary.count)
        assertEquals(10f, summary.getSumAverage())
    }
}
