/*
 * Robolectric tests that drive ScoreInputActivity's Compose screens the way a user would. They
 * start it from the main screen's captured intent, hand its result back to the main activity, and
 * then read the game straight from the server. The first test enters a round; the second edits a
 * round made by savedRound with a player added through GamePlayerLinker.
 */
package app.scoring

import android.widget.TextView
import app.game.GamePlayerLinker
import app.game.savedRound
import config.ComposeScreen
import config.ComposeScreen.tap
import config.MainScreen
import config.MainScreen.waitFor
import config.ScoreTab
import config.StandInServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tw.com.welnenix.android.R
import tw.com.welnenix.android.feature.scoreinput.ScoreInputActivity
import tw.com.welnenix.android.infrastructure.parseobject.GameModel

/**
 * Score entry on the screens of ScoreInputActivity, opened from the Score tab: the round's set-up,
 * the course picker, the overview with its players, the hole by hole entry and the save; the
 * round then shows on the tab and is stored on the server stand-in. A saved round is edited from
 * the list of rounds.
 */
@RunWith(RobolectricTestRunner::class)
class ScoreEntryTest {

    @Before
    fun setUp() {
        StandInServer.assertRunning()
    }

    /**
     * The include calls fetch both scorecards along with the game, so getScorecard can read them
     * without another query.
     */
    private fun stored(gameId: String): GameModel =
        GameModel.getQuery().include("scoreCard0").include("scoreCard1").get(gameId)

    @Test
    fun aRoundEnteredOnTheScreensIsSavedAndShowsOnTheScoreTab() {
        ScoreTab.signIn("entry", "Dana")
        val main = MainScreen.open()
        val nav = ScoreTab.open(main)
        ScoreTab.tapEmptyState(nav, R.id.addScoreButton)
        // Captured so that the entry's result can later be delivered to the main activity against
        // this same intent.
        val started = shadowOf(main).nextStartedActivityForResult
        val entry = ComposeScreen.open(ScoreInputActivity::class.java, started.intent)

        assertTrue(main.getString(R.string.score_setup_title) in ComposeScreen.texts())
        tap(main.getString(R.string.cp_zone_edit))
        tap("Green Hill Golf Club")
        tap("East")
        tap("West")
        tap(main.getString(R.string.score_setup_enter_scores))
        ComposeScreen.waitForText("Dana")
        tap(main.getString(R.string.scorecard_add_player))
        tap("Add manually")
        // OK with an empty name doesn't close the dialog, which is why Cancel is still on screen.
        tap("OK")                                                     // no name: the dialog stays
        assertTrue("Cancel" in ComposeScreen.texts())
        ComposeScreen.type("Ben")
        tap("OK")
        ComposeScreen.waitForText("Ben")

        tap("-")                                                      // Dana's first cell: hole 1
        listOf("4", "5", "2", "7").forEach { tap(it, fromEnd = true) }    // strokes of both, then putts
        tap("10")                                                     // Dana's strokes on hole 10
        tap("Dana")
        tap("Strokes")
        tap("6", fromEnd = true)
        tap("Done")
        waitFor { "Done" !in ComposeScreen.texts() }                  // saved, back on the overview
        tap("Reset")
        ComposeScreen.awaitFinish(entry)
        // Delivers the entry's result code and intent to the main activity, as Android does when a
        // started-for-result activity finishes.
        shadowOf(main).receiveResult(started.intent, shadowOf(entry).resultCode, shadowOf(entry).resultIntent)

        val gameId = shadowOf(entry).resultIntent.getStringExtra(ScoreInputActivity.ARG_NEW_GAME_OBJECT_ID)!!
        // The view is looked up afresh on every poll, because the tab's screen may not have it
        // yet.
        val card = { ScoreTab.screen(nav).view?.findViewById<TextView>(R.id.course_name) }
        waitFor { card()?.text == "Green Hill Golf Club" }
        val round = stored(gameId)
        assertEquals(listOf("Dana", "Ben"), (0..1).map { round.getPlayerNickname(it) })
        // Each stored row holds nine hole slots and then the total, so one score of 4 on hole 1
        // reads "4,-,...,4".
        assertEquals("4,-,-,-,-,-,-,-,-,4", round.getScorecard(0).score.getPlayerScore(0))
        assertEquals("2,-,-,-,-,-,-,-,-,2", round.getScorecard(0).putting.getPlayerScore(0))
        assertEquals("5,-,-,-,-,-,-,-,-,5", round.getScorecard(0).score.getPlayerScore(1))
        // Scorecard 1 holds the second zone, where hole 10's 6 lands in the first slot.
        assertEquals("6,-,-,-,-,-,-,-,-,6", round.getScorecard(1).score.getPlayerScore(0))
    }

    @Test
    fun aSavedRoundIsOpenedFromTheListAndAPlayerRemoved() {
        ScoreTab.signIn("edit", "Dana")
        val (gameId, _) = savedRound(List(9) { 4 }, List(9) { 5 })
        // Ben is added on the server before the screen opens, so the overview shows two players.
        runBlocking { GamePlayerLinker(Dispatchers.IO).addPlayer(gameId, "Ben", null).getOrThrow() }
        val main = MainScreen.open()
        val nav = ScoreTab.open(main)
        val round = ScoreTab.firstRound(ScoreTab.allScores(nav, 1))
        // A saved round's details offer the edit label.
        assertEquals(main.getString(R.string.score_card_edit_create), round.detailsText.text.toString())
        round.detailsLayout.performClick()
        val started = shadowOf(main).nextStartedActivityForResult
        val entry = ComposeScreen.open(ScoreInputActivity::class.java, started.intent)

        ComposeScreen.waitForText("Ben")
        tap("Ben")
        tap("Delete")
        waitFor { "Ben" !in ComposeScreen.texts() }
        assertEquals("Dana", stored(gameId).getPlayerNickname(0))
        // After the delete, the second player slot has no nickname.
        assertTrue(stored(gameId).getPlayerNickname(1).isNullOrEmpty())
        tap("Reset")
        ComposeScreen.awaitFinish(entry)
    }
}
