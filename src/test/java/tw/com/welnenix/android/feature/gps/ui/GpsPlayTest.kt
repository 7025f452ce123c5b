package tw.com.welnenix.android.feature.gps.ui

import android.Manifest
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.golf.gps.GpsIssueFeedbackFragment
import app.golf.ui.AppUtils
import app.golf.ui.Preferences
import app.golf.ui.SharedPreferencesUtility
import com.parse.ParseQuery
import com.parse.ParseUser
import config.MainScreen
import config.MainScreen.texts
import config.StandInServer
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import tw.com.welnenix.android.R
import tw.com.welnenix.android.infrastructure.notification.CourseDataSyncIntentService
import tw.com.welnenix.android.infrastructure.parseobject.CourseHoleModel
import tw.com.welnenix.android.infrastructure.parseobject.CourseModel
import tw.com.welnenix.android.infrastructure.parseobject.GPSIssueFeedback
import tw.com.welnenix.android.infrastructure.parseobject.UserModel

/**
 * Playing a course with GPS, against the server stand-in's seed courses: the course sync stores the
 * courses and holes on the device; in the booted app's GPS tab a downloaded course's hole list shows its
 * holes with the later ones locked, and a position on a hole shows the distances to its green on the
 * hole's page; an issue report reaches the server; the GPS trial starts from the time server's clock and
 * locks the later holes again once it expires.
 */
@RunWith(RobolectricTestRunner::class)
class GpsPlayTest {

    private lateinit var app: Application

    @Before
    fun setUp() {
        StandInServer.assertRunning()
        app = RuntimeEnvironment.getApplication()
        Preferences.init(app)
        SharedPreferencesUtility.init(app)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }


    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 600) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            Thread.sleep(25)
        }
        throw AssertionError("timed out")
    }

    private fun <T> pinned(query: ParseQuery<T>, pin: String): Int where T : com.parse.ParseObject =
        query.fromPin(pin).ignoreACLs().count()

    /** As WelnenixApp schedules it when the app goes to the background (IntentService twin of the worker). */
    private fun syncCourses() {
        CourseDataSyncIntentService.startCourseInfoSync(app)
        CourseDataSyncIntentService.startCourseZoneSync(app)
        repeat(2) {
            val intent = shadowOf(app).nextStartedService
            Robolectric.buildService(CourseDataSyncIntentService::class.java, intent).create().startCommand(0, it)
        }
        waitFor {
            pinned(CourseHoleModel.getQuery(), "CourseHoleInfo") == 36 &&
                pinned(tw.com.welnenix.android.infrastructure.parseobject.CourseZoneModel.getQuery(), "CoursesInfo") == 4
        }
    }

    @Test
    fun courseSyncStoresTheSeededCoursesAndTheirHoles() {
        syncCourses()
        assertEquals(2, pinned(CourseModel.getQuery(), "CoursesInfo"))
        assertTrue(SharedPreferencesUtility.getCourseInfoLastUpdate() > 0)
    }

    private fun holeRowColor(adapter: android.widget.ListAdapter, position: Int) =
        adapter.getView(position, null, null).requireViewById<TextView>(R.id.page_number).currentTextColor

    private fun screen(nav: NavHostFragment) = nav.childFragmentManager.primaryNavigationFragment!!

    /**
     * The GPS tab's list of the synced courses; the first tap on a course downloads it, a tap once it is
     * downloaded opens its hole list.
     */
    private fun openHoleList(): Pair<NavHostFragment, ListView> {
        syncCourses()
        val nav = MainScreen.tab(MainScreen.open(), R.id.gps)
        val course = {
            val rows = screen(nav).requireView().requireViewById<RecyclerView>(R.id.hole_score_recycle)
            (0 until rows.childCount).map { rows.getChildAt(it) }.firstOrNull { "Green Hill Golf Club" in texts(it) }
        }
        waitFor { course() != null }
        course()!!.performClick()
        waitFor {
            val opened = nav.navController.currentDestination?.id == R.id.gpsGameFragment
            if (!opened) course()?.performClick() // ignored while the download runs
            opened
        }
        val holes = screen(nav).requireView().requireViewById<ListView>(R.id.list_view)
        waitFor { holes.adapter.count == 18 }
        return Pair(nav, holes)
    }

    /** The hole list of a downloaded course (two zones of nine holes). */
    @Test
    fun holeListShowsTheCoursesHolesWithTheLaterOnesLocked() {
        val holes = openHoleList().second.adapter
        val row = holes.getView(9, null, null)
        assertEquals("Hole 10", row.requireViewById<TextView>(R.id.page_number).text.toString())
        assertEquals("Par 5", row.requireViewById<TextView>(R.id.paragraph).text.toString())
        assertEquals("500 yd", row.requireViewById<TextView>(R.id.page_score).text.toString())
        // without a subscription or trial only the first hole is open
        assertEquals(Color.BLACK, holeRowColor(holes, 0))
        assertEquals(app.getColor(R.color.grey_med), holeRowColor(holes, 1))
    }

    /**
     * A position on a hole gives the distances to its green: the hole list's first hole opens the play
     * screen, whose refresh button (in the power saving mode) asks the device's location manager for a
     * fix; the hole page shows the distances from it. The seed lays hole 1's tee at 24.9518 N 121.2 E and
     * its green 0.0035 degrees (about 353 m) east of it.
     */
    @Test
    fun aPositionOnAHoleShowsTheDistancesToItsGreen() {
        val (nav, holes) = openHoleList()
        Preferences.putBoolean("gps_power_saving_setting", true)
        holes.performItemClick(holes.getChildAt(0), 0, 0)
        waitFor { nav.navController.currentDestination?.id == R.id.gpsHolesHolderFragment }
        val play = screen(nav)
        waitFor { play.childFragmentManager.fragments.any { it is GpsHoleFragment && it.view != null } }
        val page = play.childFragmentManager.fragments.first { it is GpsHoleFragment }.requireView()
        assertEquals("-- yd", page.requireViewById<TextView>(R.id.gpsDistanceCenter).text.toString())

        play.requireView().requireViewById<View>(R.id.ibRefresh).performClick()
        val tee = Location(LocationManager.GPS_PROVIDER).apply { latitude = 24.9518; longitude = 121.2; time = System.currentTimeMillis() }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(tee)
        waitFor { page.requireViewById<TextView>(R.id.gpsDistanceCenter).text.toString() == "386 yd" }
        assertEquals("Front 375 yd", page.requireViewById<TextView>(R.id.gpsDistanceFront).text.toString())
        assertEquals("Back 397 yd", page.requireViewById<TextView>(R.id.gpsDistanceBack).text.toString())
    }

    /** The report form, opened as the play screen opens it, sends the report to the server. */
    @Test
    fun issueReportReachesTheServer() {
        signIn("reporter")
        val opened = Intent(app, GpsIssueFeedbackActivity::class.java)
            .putExtra("arg_course_name", "Green Hill Golf Club").putExtra("arg_hole_number", 3)
        val form = Robolectric.buildActivity(GpsIssueFeedbackActivity::class.java, opened).setup().get()
        val page = form.supportFragmentManager.findFragmentByTag(GpsIssueFeedbackFragment::class.java.name)!!.requireView()
        page.requireViewById<View>(R.id.text_button_option).performClick()
        ShadowDialog.getLatestDialog().requireViewById<View>(R.id.hole6).performClick() // "Other"
        val detail = "bunker moved " + System.nanoTime()
        page.requireViewById<EditText>(R.id.login_id).setText(detail)
        form.supportActionBar!!.customView.requireViewById<View>(R.id.button_next).performClick()

        val sent = ParseQuery.getQuery(GPSIssueFeedback::class.java).whereEqualTo("detail", detail)
        waitFor { sent.count() == 1 }
        assertEquals(3, sent.first.getInt("holeNumber"))
        assertEquals("Other", sent.first.getString("category"))
    }

    /**
     * The trial that a later hole of the hole list offers runs from the time server's clock for a day and
     * opens the later holes; after that they lock again.
     */
    @Test
    fun gpsTrialStartsFromTheTimeServerAndExpires() {
        signIn("trial")
        val holes = openHoleList().second
        assertEquals(app.getColor(R.color.grey_med), holeRowColor(holes.adapter, 1))
        holes.performItemClick(holes.getChildAt(1), 1, 1)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val user = ParseUser.getCurrentUser() as UserModel
        // the trial is saved when the hole list says so (a save still running would end in the next test)
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.gps_recorded_free_try_out) }

        val day = 24 * 60 * 60 * 1000L
        assertTrue(Math.abs(user.gpsTrialExpiresDate.time - System.currentTimeMillis() - day) < 60_000)
        assertFalse(AppUtils.hasGpsTrialAvailable())
        assertEquals(Color.BLACK, holeRowColor(holes.adapter, 1))

        user.setGPSTrialExpiresDate(Date(System.currentTimeMillis() - 1000))
        assertTrue(AppUtils.isGpsTrialExpired())
        assertEquals(app.getColor(R.color.grey_med), holeRowColor(holes.adapter, 1))
    }

    /** A new account with one GPS trial, signed in as the app's sign-in leaves it. */
    private fun signIn(prefix: String) {
        MainScreen.signUp(prefix)
        val user = ParseUser.getCurrentUser() as UserModel
        user.setGPSTrialAvailableCount(1)
        user.save()
    }

}
