package app.cards.ui

import android.app.Application
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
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
import config.MainScreen

/**
 * Photo scorecard: the scorecard of a saved round, a photo put in a frame with the player's
 * scores, the framed picture saved to the gallery and shared, through PhotoScorecardViewModel over
 * ImageStore as the app's graph builds them for the main screen, against the server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class PhotoScorecardTest {

    @get:Rule
    val standIn = StandInParse()

    private val app: Application = RuntimeEnvironment.getApplication()

    private fun flow() = ViewModelProvider(MainScreen.open())[PhotoScorecardViewModel::class.java]

    private fun <T> PhotoScorecardViewModel.await(read: (PhotoScorecardState) -> T?): T {
        var value: T? = null
        StandInParse.waitFor { read(uiState.value).also { value = it } != null }
        return value!!
    }

    private fun photo(): Uri {
        val file = File(app.cacheDir, "photo.png")
        file.outputStream().use { Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    private fun galleryInserts() =
        shadowOf(app.contentResolver).insertStatements.count { it.uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI }

    @Test
    fun aSavedRoundIsFramedWithThePhotoAndSavedOncePerConfirmedFrame() {
        val player = StandInParse.signUp("photo")
        player.realName = "Dana"
        player.save()
        val (gameId, courseName) = savedRound(listOf(4, 5, 3, 4, 4, 5, 3, 4, 4), listOf(5, 4, 4, 3, 5, 4, 4, 3, 5))

        val card = flow()
        card.onIntent(UiEvent.Started(gameId))
        val scorecard = card.await { it.scorecard }
        assertEquals(courseName, scorecard.courseName)
        assertEquals(18, scorecard.pars.size)
        assertEquals(listOf("Dana"), scorecard.players.map { it.name })
        with(scorecard.players[0]) {
            assertEquals(listOf(4, 5, 3, 4, 4, 5, 3, 4, 4, 5, 4, 4, 3, 5, 4, 4, 3, 5), scores)
            assertEquals(listOf(36, 37, 73), listOf(out, back, total))
        }

        // a camera shot goes to the cache through the app's file provider, as the photo step asks for it
        val shot = FileProvider.getUriForFile(app, app.packageName + ".provider", File(app.cacheDir, "camera/capture.jpg"))
        assertEquals(app.packageName + ".provider", shot.authority)

        card.onIntent(UiEvent.PhotoPicked(photo()))
        val classic = card.await { s -> s.composedPreview?.takeIf { !s.isComposing } }
        assertEquals(1125, classic.width)                                     // square, at the frame's size
        card.onIntent(UiEvent.FrameSelected(1))
        card.await { s -> s.composedPreview?.takeIf { !s.isComposing && it !== classic } }    // drawn again
        assertEquals("Night", card.uiState.value.selectedFrame.name)

        card.onIntent(UiEvent.FrameConfirmTapped)
        card.onIntent(UiEvent.SaveToGallery)
        card.onIntent(UiEvent.SaveToGallery)
        card.await { it.savedToGallery.takeIf { saved -> saved } }
        assertEquals(1, galleryInserts())
        card.onIntent(UiEvent.FrameConfirmTapped)                             // a confirmed frame may be saved again
        card.onIntent(UiEvent.SaveToGallery)
        StandInParse.waitFor { galleryInserts() == 2 }

        card.onIntent(UiEvent.ShareRequested)                                 // each share exports its own copy
        StandInParse.waitFor { galleryInserts() == 3 }
    }

    @Test
    fun aMissingGameFailsOnceAndNothingIsFramedWithoutAScorecard() {
        StandInParse.signUp("nophoto")
        val (gameId, _) = savedRound(listOf(4, 4, 4, 4, 4, 4, 4, 4, 4), listOf(4, 4, 4, 4, 4, 4, 4, 4, 4))
        val card = flow()
        card.onIntent(UiEvent.Started("no-such-game"))
        card.await { it.loadFailed.takeIf { failed -> failed } }
        card.onIntent(UiEvent.PhotoPicked(photo()))
        card.await { it.photo }
        assertNull(card.uiState.value.composedPreview)
        assertFalse(card.uiState.value.isComposing)

        card.onIntent(UiEvent.Started(gameId))                                // the flow loads once
        Thread.sleep(300)
        assertTrue(card.uiState.value.loadFailed)
        assertNull(card.uiState.value.scorecard)

        // a round whose player has no name gives no scorecard to frame
        ParseUser.logOut()
        StandInParse.signUp("noname")
        val (unnamed, _) = savedRound(listOf(4, 4, 4, 4, 4, 4, 4, 4, 4), listOf(4, 4, 4, 4, 4, 4, 4, 4, 4))
        val other = flow()
        other.onIntent(UiEvent.Started(unnamed))
        other.await { it.loadFailed.takeIf { failed -> failed } }
    }
}
