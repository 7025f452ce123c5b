/*
 * Robolectric tests of the photo scorecard, run two ways. One test drives every screen from a
 * saved round on the Score tab through to the gallery save. The other calls the view model's
 * onIntent directly and polls its uiState through await. The photo helper writes the image that
 * the album result hands back, and galleryInserts counts what the save wrote to the device's image
 * store.
 */
package app.cards.ui

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import app.game.savedRound
import com.parse.ParseUser
import config.StandInParse
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import androidx.lifecycle.ViewModelProvider
import config.ComposeScreen
import config.ComposeScreen.tap
import config.MainScreen
import config.ScoreTab
import tw.com.welnenix.android.R
import tw.com.welnenix.android.feature.photoscorecard.PhotoScorecardActivity

/**
 * Photo scorecard, opened from a saved round of the Score tab's list: the round's scorecard, a
 * photo from the album put in a frame with the player's scores, the advertisement, the framed
 * picture saved to the gallery. The loading rules run through PhotoScorecardViewModel as the app's
 * graph builds it, against the server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class PhotoScorecardTest {

    @get:Rule
    val standIn = StandInParse()

    /**
     * The application Robolectric built for this test; strings, the cache directory and the
     * content resolver all come from it.
     */
    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * The view model is scoped to the activity that MainScreen.open returns, so it comes from the
     * app's own factory rather than a hand-made instance.
     */
    private fun flow() = ViewModelProvider(MainScreen.open())[PhotoScorecardViewModel::class.java]

    /**
     * The reader maps a state to a value, or to null to keep waiting; for a flag, takeIf turns
     * false into null, so the wait ends only once the flag is true.
     */
    private fun <T> PhotoScorecardViewModel.await(read: (PhotoScorecardState) -> T?): T {
        var value: T? = null
        // also keeps the value read when the condition held, so the caller gets that value and not
        // a later re-read.
        StandInParse.waitFor { read(uiState.value).also { value = it } != null }
        return value!!
    }

    private fun photo(): Uri {
        val file = File(app.cacheDir, "photo.png")
        // A 600 by 400 bitmap written as PNG; the quality argument of 100 makes no difference to
        // the lossless PNG format.
        file.outputStream().use { Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    /**
     * The shadow content resolver records each insert, and only those aimed at the external images
     * collection count, so one gallery save gives 1.
     */
    private fun galleryInserts() =
        shadowOf(app.contentResolver).insertStatements.count { it.uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI }

    /** The framed picture's preview lies within the screen's width. */
    private fun assertFitsTheWidth(card: Activity) {
        // The preview is located by the on-screen bounds of the node that shows the pick title.
        val preview = ComposeScreen.boundsOf(app.getString(R.string.photo_scorecard_pick_title))
        // The bounds go into the failure message, and both edges must lie within the decor view's
        // width.
        assertTrue("$preview", preview.left >= 0 && preview.right <= card.window.decorView.width)
    }

    @Test
    fun aSavedRoundIsFramedWithAnAlbumPhotoOnTheScreensAndSavedToTheGallery() {
        ScoreTab.signIn("photo", "Dana")
        // The front nine is 4+5+3+4+4+5+3+4+4 = 36 and the back nine 5+4+4+3+5+4+4+3+5 = 37, which
        // gives the 73 checked below.
        val (_, courseName) = savedRound(listOf(4, 5, 3, 4, 4, 5, 3, 4, 4), listOf(5, 4, 4, 3, 5, 4, 4, 3, 5))
        val main = MainScreen.open()
        ScoreTab.firstRound(ScoreTab.allScores(ScoreTab.open(main), 1)).tabContainer.performClick()
        // The card activity is the one the main screen started when the round was clicked.
        val card = ComposeScreen.open(PhotoScorecardActivity::class.java, shadowOf(main).nextStartedActivity)

        ComposeScreen.waitForText(courseName)                          // game info: the round and its players
        assertTrue(ComposeScreen.texts().containsAll(listOf("Dana", "73")))
        tap(app.getString(R.string.photo_scorecard_select_photo))
        tap(app.getString(R.string.photo_scorecard_from_album))
        // The album picker is answered as the system would answer it: RESULT_OK with the photo's
        // file Uri as the data.
        val album = shadowOf(card).nextStartedActivityForResult
        shadowOf(card).receiveResult(album.intent, Activity.RESULT_OK, Intent().setData(photo()))
        tap(app.getString(R.string.action_next))
        tap("Night")                                                   // frame select
        assertFitsTheWidth(card)
        tap(app.getString(R.string.confirm))
        ComposeScreen.waitForText(app.getString(R.string.card_ad_badge))
        tap(app.getString(R.string.dialog_save))                       // the result, once the advertisement's time is up
        ComposeScreen.waitForText(app.getString(R.string.score_saved))
        assertFitsTheWidth(card)
        // One save writes exactly one image.
        assertEquals(1, galleryInserts())
        tap(app.getString(R.string.action_done))
        ComposeScreen.awaitFinish(card)
    }

    @Test
    fun aMissingGameFailsOnceAndNothingIsFramedWithoutAScorecard() {
        StandInParse.signUp("nophoto")
        val (gameId, _) = savedRound(listOf(4, 4, 4, 4, 4, 4, 4, 4, 4), listOf(4, 4, 4, 4, 4, 4, 4, 4, 4))
        val card = flow()
        card.onIntent(UiEvent.Started("no-such-game"))
        // A game id the server doesn't know ends the load with loadFailed set.
        card.await { it.loadFailed.takeIf { failed -> failed } }
        card.onIntent(UiEvent.PhotoPicked(photo()))
        card.await { it.photo }
        // A picked photo is kept, but with no scorecard nothing is composed.
        assertNull(card.uiState.value.composedPreview)
        assertFalse(card.uiState.value.isComposing)

        card.onIntent(UiEvent.Started(gameId))                                // the flow loads once
        // The pause gives any second load time to run before the state is checked again.
        Thread.sleep(300)
        assertTrue(card.uiState.value.loadFailed)
        assertNull(card.uiState.value.scorecard)

        // a round whose player has no name gives no scorecard to frame
        ParseUser.logOut()
        StandInParse.signUp("noname")
        val (unnamed, _) = savedRound(listOf(4, 4, 4, 4, 4, 4, 4, 4, 4), listOf(4, 4, 4, 4, 4, 4, 4, 4, 4))
        val other = flow()
        other.onIntent(UiEvent.Started(unnamed))
        // A fresh view model for the new account's round also ends with loadFailed.
        other.await { it.loadFailed.takeIf { failed -> failed } }
    }
}
