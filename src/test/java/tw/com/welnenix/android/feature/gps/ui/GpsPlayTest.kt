package tw.com.welnenix.android.feature.gps.ui

import android.Manifest
import android.app.Application
import android.graphics.Color
import android.os.Build
import android.widget.TextView
import app.course2.CourseDetailRepository
import app.course2.CourseHoleRepository
import app.course2.CourseHoleRepository2
import app.course2.CourseHoleRepository3
import app.course2.CourseListUseCase
import app.course2.CourseRepository
import app.course2.CourseRepository2
import app.course2.CourseRepository4
import app.course2.CreateGameUseCase
import app.course2.FlyoverVideoRepository
import app.course2.FlyoverViewCounter
import app.course2.GameDeleter
import app.course2.GameRepository
import app.course2.GpsIssueReporter
import app.dto.GpsIssueReportDto
import app.dto.GpsWalkthroughCourse
import app.dto.ZoneSnapshot
import course.adapter.PageAdapter
import app.golf.ui.AppUtils
import app.golf.ui.Preferences
import app.golf.ui.SharedPreferencesUtility
import app.golf.ui.TrialTimeSync
import com.parse.ParseQuery
import com.parse.ParseUser
import config.StandInServer
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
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
import org.robolectric.shadows.ShadowLooper
import tw.com.welnenix.android.R
import tw.com.welnenix.android.infrastructure.notification.CourseDataSyncIntentService
import tw.com.welnenix.android.infrastructure.parseobject.CourseHoleModel
import tw.com.welnenix.android.infrastructure.parseobject.CourseModel
import tw.com.welnenix.android.infrastructure.parseobject.GPSIssueFeedback
import tw.com.welnenix.android.infrastructure.parseobject.UserModel

/**
 * Playing a course with GPS, against the server stand-in's seed courses: the course sync stores the
 * courses and holes on the device, a course's hole list shows its holes with the later ones locked; an
 * issue report reaches the server; the GPS trial starts from the time server's clock and locks the
 * later holes again once it expires.
 *
 * The screens are Hilt fragments, which attach only in the Hilt application: until it is built these
 * run through [CourseRepository2] as the graph builds it for them (see the README's GPS notes); once
 * AppComponent is in, they run through the booted app's GPS tab.
 */
@RunWith(RobolectricTestRunner::class)
class GpsPlayTest {

    private lateinit var app: Application
    private lateinit var gps: CourseRepository2
    private var walkthrough: GpsWalkthroughCourse? = null

    @Before
    fun setUp() {
        StandInServer.assertRunning()
        app = RuntimeEnvironment.getApplication()
        Preferences.init(app)
        SharedPreferencesUtility.init(app)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val io = Dispatchers.IO
        val courses = CourseRepository(io)
        gps = CourseRepository2(
            GpsIssueReporter(io), courses, CourseDetailRepository(courses), CreateGameUseCase(courses, io),
            GameRepository(io), GameDeleter(io), FlyoverVideoRepository(io), FlyoverViewCounter(io),
            CourseHoleRepository2(io), CourseHoleRepository(io), CourseHoleRepository3(io)
        )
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

    private fun holeRowColor(adapter: PageAdapter, position: Int) =
        adapter.getView(position, null, null).requireViewById<TextView>(R.id.page_number).currentTextColor

    /** The hole list of a course, as HoleListWalkthroughFragment loads and shows it (two zones of nine holes). */
    @Test
    fun holeListShowsTheCoursesHolesWithTheLaterOnesLocked() {
        syncCourses()
        val course = runBlocking { CourseListUseCase(CourseRepository4(Dispatchers.IO)).getCourseList(true) }
            .getOrThrow().first { it.courseName == "Green Hill Golf Club" }
        var walkthrough: GpsWalkthroughCourse? = null
        gps.fetchCourseWalkthrough(course.objectId!!, object : CourseRepository2.WalkthroughCallback {
            override fun onResult(walkthrough: GpsWalkthroughCourse?, error: Throwable?) {
                this@GpsPlayTest.walkthrough = walkthrough ?: throw AssertionError(error)
            }
        })
        waitFor { this.walkthrough != null }
        val holes = PageAdapter(app, ArrayList(course.holeAlternativeNumbers.map { it.toString() }))
        @Suppress("UNCHECKED_CAST")
        holes.setItems(this.walkthrough!!.zones as List<ZoneSnapshot>)
        assertEquals(18, holes.count)
        val row = holes.getView(9, null, null)
        assertEquals("Hole 10", row.requireViewById<TextView>(R.id.page_number).text.toString())
        assertEquals("Par 5", row.requireViewById<TextView>(R.id.paragraph).text.toString())
        assertEquals("500 yd", row.requireViewById<TextView>(R.id.page_score).text.toString())
        // without a subscription or trial only the first hole is open
        assertEquals(Color.BLACK, holeRowColor(holes, 0))
        assertEquals(app.getColor(R.color.grey_med), holeRowColor(holes, 1))
    }

    @Test
    fun issueReportReachesTheServer() {
        signIn("reporter")
        val detail = "bunker moved " + System.nanoTime()
        // every field filled, as GpsIssueFeedbackFragment.sendFeedback builds it
        val report = GpsIssueReportDto.GpsIssueReportBuilder().setHoleNumber(3).setCourseName("Green Hill Golf Club")
            .setAppVersion("1.0").setCategory("Other").setDetail(detail).setOs("Android")
            .setOsVersion(Build.VERSION.RELEASE).setPhoneModel(Build.MODEL).setManufacturer(Build.MANUFACTURER).build()
        var done = false
        var failure: Throwable? = null
        gps.submitGpsIssueFeedback(report, object : CourseRepository2.ErrorCallback {
            override fun onFailure(error: Throwable?) {
                failure = error
                done = true
            }
        })
        waitFor { done }
        assertEquals(null, failure)
        val stored = ParseQuery.getQuery(GPSIssueFeedback::class.java).whereEqualTo("detail", detail).find()
        assertEquals(1, stored.size)
        assertEquals(3, stored[0].getInt("holeNumber"))
    }

    /** The trial runs from the time server's clock for a day; after that the later holes lock again. */
    @Test
    fun gpsTrialStartsFromTheTimeServerAndExpires() {
        signIn("trial")
        assertFalse(AppUtils.hasGpsTrialDate())

        var expires: Date? = null
        TrialTimeSync(object : TrialTimeSync.SyncListener {
            override fun onSyncError(errorMessage: String) {
                throw AssertionError(errorMessage)
            }
            override fun onTimeSynced(milliseconds: Long) {}
            override fun onGpsTrialExpires(date: Date) {
                expires = date
            }
        }).syncGpsTrial()
        waitFor { expires != null }
        val day = 24 * 60 * 60 * 1000L
        assertTrue(Math.abs(expires!!.time - System.currentTimeMillis() - day) < 60_000)
        assertTrue(AppUtils.hasGpsTrialDate() && !AppUtils.isGpsTrialExpired())
        assertFalse(AppUtils.hasGpsTrialAvailable())
        assertEquals(Color.BLACK, lockColor())

        (ParseUser.getCurrentUser() as UserModel).setGPSTrialExpiresDate(Date(System.currentTimeMillis() - 1000))
        assertTrue(AppUtils.isGpsTrialExpired())
        assertEquals(app.getColor(R.color.grey_med), lockColor())
    }

    /** The colour of the second hole's row in the hole list. */
    private fun lockColor(): Int {
        val zone = ZoneSnapshot("z", "East", 0, List(9) { "4" }, List(9) { "400" }, List(9) { "380" }, List(9) { "300" }, List(9) { "1" })
        val adapter = PageAdapter(app, arrayListOf<String>())
        adapter.setItems(listOf(zone))
        return holeRowColor(adapter, 1)
    }

    private fun signIn(prefix: String) {
        val user = UserModel()
        val name = prefix + "-" + System.nanoTime()
        user.username = name
        user.setPassword("pw")
        user.setGPSTrialAvailableCount(1)
        user.signUp()
        ParseUser.logOut()
        ParseUser.logIn(name, "pw")
    }

}
