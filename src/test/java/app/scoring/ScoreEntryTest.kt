package app.scoring

import app.dto.GameSnapshot
import app.scorecard.ScoreCard
import com.parse.ParseUser
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import tw.com.welnenix.android.feature.score.data.PersonalGamesSummary
import tw.com.welnenix.android.feature.score.viewmodel.ScoreViewModel
import tw.com.welnenix.android.infrastructure.parseobject.UserModel
import androidx.lifecycle.ViewModelProvider
import config.MainScreen

/**
 * Score entry: a player sets up a round on a course of the server stand-in, adds a friend, enters
 * strokes and putts hole by hole, saves, and finds the round with its totals among the own scores
 * and in the score tab's course statistics. The view models come from the app's graph, through
 * the main screen's view-model factory.
 */
@RunWith(RobolectricTestRunner::class)
class ScoreEntryTest {

    @Before
    fun setUp() {
        StandInServer.assertRunning()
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

        val main = MainScreen.open()
        val entry = ViewModelProvider(main)[ScoreInputViewModel::class.java]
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

        val scores = ViewModelProvider(main)[ScoreViewModel::class.java]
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
