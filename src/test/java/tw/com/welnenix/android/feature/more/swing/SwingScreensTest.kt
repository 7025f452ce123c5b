package tw.com.welnenix.android.feature.more.swing

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.golf.ui.AppUtils
import com.parse.ParseQuery
import config.MainScreen
import config.MainScreen.texts
import config.MainScreen.waitFor
import config.StandInServer
import java.io.File
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tw.com.welnenix.android.infrastructure.app.MainKotlinActivity
import org.robolectric.shadows.ShadowDialog
import swing.data.ParseSwingEditor
import swing.data.ParseSwingRecordingSink
import swing.data.SwingDetailFetcher
import swing.data.SwingEditViewModel
import tw.com.welnenix.android.R
import tw.com.welnenix.android.infrastructure.parseobject.SwingEntity

/**
 * The swing videos in More against the server stand-in: a swing saved as the record screen saves
 * it shows in the list, and the list renames and deletes it; signed out, recording asks for a
 * sign-in first.
 */
@RunWith(RobolectricTestRunner::class)
class SwingScreensTest {

    @Before
    fun setUp() {
        StandInServer.assertRunning()
        // the manifest's permissions, which Robolectric does not grant (saveEventually checks one)
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE)
    }


    /**
     * Only the recycler's attached children are scanned, so a row scrolled out of view is not
     * found; first throws NoSuchElementException when no row shows the text, which fails the test.
     */
    private fun row(list: View, text: String): View {
        val recycler = list.requireViewById<RecyclerView>(R.id.frame_refresh_recycler)
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }.first { text in texts(it) }
    }

    /**
     * The cast is to the AndroidX AlertDialog, so a platform dialog shown last would throw
     * ClassCastException here.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * A blocking find on the calling thread, so every waitFor check that calls it asks the server
     * again.
     */
    private fun serverSwings() = ParseQuery.getQuery(SwingEntity::class.java).find()

    /**
     * commitNow attaches the fragment synchronously, which is why requireView can be called right
     * after it; the activity comes back with the view for tests that also need its menu or started
     * activities.
     */
    private fun openList(): Pair<MainKotlinActivity, View> {
        val host = MainScreen.open()
        shadowOf(host).clearNextStartedActivities() // the main screen's own help page, on a first start
        val fragment = SwingListFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return host to fragment.requireView()
    }

    @Test
    fun aRecordedSwingListsRenamesAndDeletes() {
        MainScreen.signUp("swing")
        val app = RuntimeEnvironment.getApplication()
        // The nanoTime suffix gives each run a new file name in the app's movies directory; the
        // file holds 16 zero bytes.
        val video = File(AppUtils.getMoviesAppDirectory(app), "swing-" + System.nanoTime() + ".mp4")
        video.writeBytes(ByteArray(16))
        // Starts non-null so the wait below cannot pass before the callback runs; the callback
        // stores its argument, and waitFor passes only once that is null and the server holds
        // exactly one swing.
        var saved: Throwable? = RuntimeException("not saved")
        // Only saveSwingRecording is called here; the fetcher and the two ParseSwingEditor
        // instances just fill the constructor.
        SwingEditViewModel(SwingDetailFetcher(Dispatchers.IO), ParseSwingEditor(Dispatchers.IO), ParseSwingEditor(Dispatchers.IO),
            ParseSwingRecordingSink(Dispatchers.IO)).saveSwingRecording("First swing", "FRONT", video.name) { saved = it }
        waitFor { saved == null && serverSwings().size == 1 }

        val list = openList().second
        waitFor { "First swing" in texts(list) }

        // The long press opens the row's item dialog; item 0 leads to the title editor and item 1
        // to a delete confirmation, as the steps below use them.
        row(list, "First swing").performLongClick()
        latestDialog().listView.let { it.performItemClick(it, 0, 0) }
        // The title editor is a newer dialog than the item list, so latestDialog is looked up
        // again on each line rather than kept.
        waitFor { latestDialog().findViewById<EditText>(R.id.title_text) != null }
        latestDialog().findViewById<EditText>(R.id.title_text)!!.setText("Driver, day one")
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Both the list and the stored title must change, so the rename is known to have reached
        // the server and not only the adapter.
        waitFor { "Driver, day one" in texts(list) && serverSwings().single().swingTitle == "Driver, day one" }

        row(list, "Driver, day one").performLongClick()
        latestDialog().listView.let { it.performItemClick(it, 1, 1) }
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Deletion is checked in three places: no SwingEntity on the server, the local video file
        // removed, and no row showing the title.
        waitFor { serverSwings().isEmpty() && !video.exists() && "Driver, day one" !in texts(list) }
        // itemCount also covers rows the recycler has not attached, which the text check above
        // cannot see.
        assertEquals(0, list.requireViewById<RecyclerView>(R.id.frame_refresh_recycler).adapter!!.itemCount)
    }

    @Test
    fun aSignedOutUserIsAskedToSignInAndNothingIsRecorded() {
        // No signUp runs in this test, so the list layout is hidden and the title view is shown
        // instead.
        val (host, list) = openList()
        assertEquals(View.GONE, list.requireViewById<View>(R.id.frame_refresh_layout).visibility)
        assertEquals(View.VISIBLE, list.requireViewById<View>(R.id.frame_refresh_title).visibility)

        shadowOf(host).clickMenuItem(R.id.action_swing_add)
        assertEquals(host.getString(R.string.message_swing_login_add),
            latestDialog().findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        // No activity was started, so tapping add opened only the sign-in prompt and not a
        // recording screen.
        assertEquals(null, shadowOf(host).nextStartedActivity)
    }
}
