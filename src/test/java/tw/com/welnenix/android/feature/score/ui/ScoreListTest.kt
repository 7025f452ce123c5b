/*
 * Signs in through ScoreTab, stores a round with savedRound, and follows the list's first round
 * into two screens the main activity starts: the note screen, built from the recorded intent and
 * answered back with receiveResult, and the full-screen card. The scorecard view draws its text on
 * a canvas instead of holding TextViews, so drawnTexts captures drawText calls to read it. Server
 * writes are checked through StandInServer.stored, and each asynchronous step is awaited with
 * waitFor.
 */
package tw.com.welnenix.android.feature.score.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.game.savedRound
import config.MainScreen
import config.MainScreen.waitFor
import config.ScoreTab
import config.StandInParse
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import tw.com.welnenix.android.R
import tw.com.welnenix.android.infrastructure.component.ShowingScorecardView

/**
 * Score history from the Score tab's list of rounds, on a round entered as score entry saves it:
 * the player's note on the round, and its full-screen scorecard.
 */
@RunWith(RobolectricTestRunner::class)
class ScoreListTest {

    @get:Rule
    val standIn = StandInParse()

    /** The texts the view draws. */
    private fun drawnTexts(view: View): List<String> {
        // Only the drawText(String, Float, Float, Paint) overload is captured, so text drawn
        // through other overloads is not listed; the bitmap takes the view's size, so a view with
        // zero width or height makes createBitmap throw.
        val texts = ArrayList<String>()
        view.draw(object : Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)) {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
                texts.add(text)
            }
        })
        return texts
    }

    @Test
    fun aNoteIsWrittenOnARoundAndItsFullScreenCardShowsThePlayer() {
        ScoreTab.signIn("history", "Dana")
        // The first list sums to 36 and the second to 37, giving the 36 and 73 the full-screen
        // card is expected to draw.
        val (gameId, _) = savedRound(listOf(4, 5, 3, 4, 4, 5, 3, 4, 4), listOf(5, 4, 4, 3, 5, 4, 4, 3, 5))
        val main = MainScreen.open()
        val nav = ScoreTab.open(main)
        val list = ScoreTab.allScores(nav, 1)

        ScoreTab.firstRound(list).contentLayout.performClick()
        // The note screen was started for a result, so it is taken from that record and built from
        // its intent.
        val started = shadowOf(main).nextStartedActivityForResult
        val note = Robolectric.buildActivity(PersonalScoreNoteActivity::class.java, started.intent).setup().get()
        val bar = note.supportActionBar!!.customView
        val done = bar.requireViewById<TextView>(R.id.action_edit_done)
        // Done is tapped again on each check until the empty-note toast shows, so a blank note is
        // refused before any text is typed.
        waitFor { done.performClick(); ShadowToast.getTextOfLatestToast() == note.getString(R.string.score_note_empty) }
        note.requireViewById<EditText>(R.id.score_note).setText("Windy on the back nine")
        done.performClick()
        assertEquals(note.getString(R.string.action_edit), done.text.toString())     // the note is shown
        waitFor { StandInServer.stored("GameModel", gameId).optString("player1Note") == "Windy on the back nine" }
        bar.requireViewById<View>(R.id.action_back).performClick()
        assertTrue(note.isFinishing)
        // The result is handed to the main activity by hand, after which the row is expected to
        // show the saved note.
        shadowOf(main).receiveResult(started.intent, shadowOf(note).resultCode, null)
        waitFor { ScoreTab.firstRound(list).actionText.text.toString() == "Windy on the back nine" }

        (ScoreTab.firstRound(list).contentPager.getChildAt(0) as RecyclerView).getChildAt(0).performClick()   // the card's first nine
        val card = Robolectric.buildActivity(ScoreCardFullScreenActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // A lambda, so each call finds the pager's current first page; it yields null until the
        // pager has made one.
        val page = { card.requireViewById<ViewPager>(R.id.vp_scorecards).getChildAt(0)?.findViewById<ShowingScorecardView>(R.id.score_card) }
        waitFor { page()?.let { "Dana" in drawnTexts(it) } == true }
        assertTrue(drawnTexts(page()!!).containsAll(listOf("Hole", "Par", "Dana", "36", "73")))
    }
}
