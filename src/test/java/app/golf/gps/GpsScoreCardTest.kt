package app.golf.gps

import app.course2.CourseDetailRepository
import app.course2.CourseRepository
import app.course2.CreateGameUseCase
import app.course2.GameDeleter
import app.course2.GameRepository
import app.course2.GpsGameRepository
import app.course2.GpsGameSaverImpl
import app.course2.ScoreSaver
import app.course2.Session
import app.course2.TempGpsStoreImpl
import app.golf.ui.Preferences
import app.scorecard.ScoreCard
import config.StandInParse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tw.com.welnenix.android.infrastructure.parseobject.CourseModel
import tw.com.welnenix.android.infrastructure.parseobject.GameModel

/**
 * The GPS score card against the server stand-in's seed course: the settings screen's view model
 * creates the round on the course's two nines, the score entry's view model loads it, takes a
 * hole's strokes and putts as the entry keypad sends them (ScoreInputFragment's mapping of the
 * GameScreen events) and saves the round to the server. The fragments are Hilt fragments, which
 * attach only in the Hilt application; their view models are built here as the graph builds them.
 */
@RunWith(RobolectricTestRunner::class)
class GpsScoreCardTest {

    @get:Rule
    val parse = StandInParse()

    private val scope = CoroutineScope(Dispatchers.Main.immediate)

    @After
    fun tearDown() = scope.cancel()

    @Test
    fun aHoleEnteredOnTheGpsScoreCardIsSavedWithTheRound() {
        StandInParse.signUp("gps-card")
        val io = Dispatchers.IO
        val courses = CourseRepository(io)
        val courseId = CourseModel.getQuery().whereEqualTo("courseName_en", "Green Hill Golf Club").first.objectId

        val settings = GpsScoreCardViewModel(CourseDetailRepository(courses), CreateGameUseCase(courses, io), TempGpsStoreImpl())
        var created: GpsScoreCardEvent? = null
        scope.launch { settings.events.collect { created = it } }
        settings.handleIntent(GpsScoreCardIntent.Started(courseId))
        StandInParse.waitFor { settings.uiState.value.zones.size == 2 }
        settings.handleIntent(GpsScoreCardIntent.CreateGame("Guest", null, "2026/12/01 08:00"))
        StandInParse.waitFor { created != null }
        val gameId = (created as GpsScoreCardEvent.Created).gameCreation.gameObjectId!!
        assertEquals(gameId, Preferences.getString("temp_gps_game_object_id", null))

        val session = Session()
        val card = GpsScoreCardViewModel2(
            GpsGameRepository(io, GameRepository(io), session), ScoreSaver(session), GpsGameSaverImpl(io, session), GameDeleter(io)
        )
        val effects = ArrayList<GameSaveState>()
        scope.launch { card.effects.collect { effects.add(it) } }
        card.onIntent(ScoreCardIntent.LoadScoreCard(gameId, 3))
        StandInParse.waitFor { card.uiState.value.scoreCard != null }
        assertEquals(2, card.uiState.value.holeIndex)                       // hole 3 of the East nine
        assertEquals(18, card.uiState.value.scoreCard!!.holes.size)

        card.onIntent(ScoreCardIntent.SelectPlayer(4))                       // strokes, then the cursor moves on
        assertEquals(3, card.uiState.value.holeIndex)
        card.onIntent(ScoreCardIntent.SetHoleIndex(2))
        card.onIntent(ScoreCardIntent.SetPuttingInput(true))
        card.onIntent(ScoreCardIntent.SelectPlayer(2))
        assertEquals(ScoreCard.Score(4, 2), card.uiState.value.scoreCard!!.players[0].scores[2])
        card.onIntent(ScoreCardIntent.OpenEndGameOptions)
        card.onIntent(ScoreCardIntent.SaveGame)
        StandInParse.waitFor { effects.contains(GameSaveState.Saved.instance) }
        assertEquals(GameSaveState.ShowEndGameOptions.instance, effects[0])

        val stored = GameModel.getQuery().include("scoreCard0").get(gameId).getScorecard(0)
        assertEquals("-,-,4,-,-,-,-,-,-,4", stored.score.getPlayerScore(0))
        assertEquals("-,-,2,-,-,-,-,-,-,2", stored.putting.getPlayerScore(0))
    }
}
