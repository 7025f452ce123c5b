package tw.com.welnenix.android.feature.gps.ui

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.EditText
import android.widget.Filter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.dto.GpsCourseSnapshot
import app.golf.gps.GpsIssueFeedbackFragment
import app.golf.ui.AppUtils
import app.golf.ui.Preferences
import app.tutorial.TutorialFragment
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser
import config.ComposeScreen
import config.MainScreen
import config.MainScreen.texts
import config.MainScreen.waitFor
import config.PhoneJobs
import config.ServiceKeys
import config.StandInServer
import course.adapter.CourseAdapter
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.fakes.RoboMenu
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import tw.com.welnenix.android.R
import tw.com.welnenix.android.feature.subscription.ui.SubscriptionActivity
import tw.com.welnenix.android.infrastructure.app.ImageViewerActivity
import tw.com.welnenix.android.infrastructure.app.MainKotlinActivity
import tw.com.welnenix.android.infrastructure.app.VideoViewActivity
import tw.com.welnenix.android.infrastructure.notification.CourseDataSyncIntentService
import tw.com.welnenix.android.infrastructure.parseobject.CourseFlyoverVideoModel
import tw.com.welnenix.android.infrastructure.parseobject.CourseHoleModel
import tw.com.welnenix.android.infrastructure.parseobject.CourseModel
import tw.com.welnenix.android.infrastructure.parseobject.CourseZoneModel
import tw.com.welnenix.android.infrastructure.parseobject.GPSIssueFeedback
import tw.com.welnenix.android.infrastructure.parseobject.GameModel
import tw.com.welnenix.android.infrastructure.parseobject.UserModel
import tw.com.welnenix.golfaceapi.api.user.data.UserInfo

/**
 * Playing a course with GPS from the GPS tab, signed in, against the server stand-in's seed
 * courses. The course data comes from the sync that the app enqueues when it goes to the
 * background, run as the phone runs it; a downloaded course's hole list opens its green map and its
 * flyover clip; the hole page shows the hole's picture and the distances to its green from where
 * the player stands; the score card during play starts the GPS trial from the time server's clock
 * and keeps, reopens and deletes the round on the server; once the trial is over the later holes
 * lead to the subscription.
 */
@RunWith(RobolectricTestRunner::class)
class GpsPlayTest {

    private lateinit var app: Application

    @Before
    fun setUp() {
        StandInServer.assertRunning()
        app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    private fun <T : ParseObject> pinned(query: ParseQuery<T>, pin: String): Int = query.fromPin(pin).ignoreACLs().count()

    /** The app started and sent to the background; the phone runs the course sync it enqueued. */
    private fun syncCourses() {
        PhoneJobs.startAndLeaveTheApp()
        PhoneJobs.runEnqueuedWork(app)
    }

    @Test
    fun theCourseSyncStoresTheCoursesTheirZonesAndHolesWhenTheAppGoesToTheBackground() {
        syncCourses()
        assertEquals(2, pinned(CourseModel.getQuery(), "CoursesInfo"))
        assertEquals(4, pinned(CourseZoneModel.getQuery(), "CoursesInfo"))
        assertEquals(36, pinned(CourseHoleModel.getQuery(), "CourseHoleInfo"))
    }

    /** Before Android 12 the app starts the course sync as a foreground service instead. */
    @Test
    fun theCourseSyncServiceRunsUnderANotificationWithAnIcon() {
        CourseDataSyncIntentService.startCourseInfoSync(app)
        val service = Robolectric.buildService(CourseDataSyncIntentService::class.java, shadowOf(app).nextStartedService).create().get()
        assertNotNull(shadowOf(service).lastForegroundNotification.smallIcon)
    }

    /**
     * A new account with one GPS trial, signed in as the app's sign-in leaves it: its name and
     * phone number kept with the session.
     */
    private fun signIn(prefix: String): UserModel {
        val session = MainScreen.signUp(prefix)
        val user = ParseUser.getCurrentUser() as UserModel
        user.setRealName("Ann Lee")
        user.setGPSTrialAvailableCount(1)
        user.save()
        AppUtils.saveUserInfo(session, UserInfo().apply { realName = "Ann Lee"; phoneNumber = "+886912345678" })
        return user
    }

    private fun screen(nav: NavHostFragment) = nav.childFragmentManager.primaryNavigationFragment!!

    private fun gpsTab(main: ActivityController<MainKotlinActivity>) =
        main.get().supportFragmentManager.primaryNavigationFragment as NavHostFragment

    /**
     * After the sync, the GPS tab's list of courses: the first tap on a course downloads it, a tap
     * once it is downloaded opens its hole list.
     */
    private fun openHoleList(): ActivityController<MainKotlinActivity> {
        syncCourses()
        val main = Robolectric.buildActivity(MainKotlinActivity::class.java).setup()
        val nav = MainScreen.tab(main.get(), R.id.gps)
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
        waitFor { holes(nav).adapter.count == 18 }
        return main
    }

    private fun holes(nav: NavHostFragment) = screen(nav).requireView().requireViewById<ListView>(R.id.list_view)

    private fun holeRowColor(nav: NavHostFragment, position: Int) =
        holes(nav).adapter.getView(position, null, null).requireViewById<TextView>(R.id.page_number).currentTextColor

    /** The screen of the given class that [main] opened (the screens it opened before are passed over). */
    private fun opened(main: Activity, screen: Class<*>): Intent {
        var intent: Intent? = null
        waitFor {
            intent = generateSequence { shadowOf(main).nextStartedActivity }.firstOrNull { it.component?.className == screen.name }
            intent != null
        }
        return intent!!
    }

    /** The hole list's course picture opens the green map, decrypted from the downloaded image. */
    private fun openGreenMap(nav: NavHostFragment) {
        screen(nav).requireView().requireViewById<View>(R.id.list_image).performClick()
        val map = Robolectric.buildActivity(ImageViewerActivity::class.java, opened(nav.requireActivity(), ImageViewerActivity::class.java)).setup()
        waitFor { map.get().requireViewById<ImageView>(R.id.course_photo).drawable != null }
        map.pause().stop().destroy()
    }

    @Test
    fun aDownloadedCoursesHoleListShowsItsHolesGreenMapAndFlyover() {
        signIn("holes")
        val main = openHoleList()
        val nav = gpsTab(main)
        val row = holes(nav).adapter.getView(9, null, null)
        assertEquals("Hole 10", row.requireViewById<TextView>(R.id.page_number).text.toString())
        assertEquals("Par 5", row.requireViewById<TextView>(R.id.paragraph).text.toString())
        assertEquals("500 yd", row.requireViewById<TextView>(R.id.page_score).text.toString())
        // without a subscription or trial only the first hole is open
        assertEquals(Color.BLACK, holeRowColor(nav, 0))
        assertEquals(app.getColor(R.color.grey_med), holeRowColor(nav, 1))

        openGreenMap(nav)

        // the flyover clip of the course, once loaded, is the screen's video menu item
        val list = screen(nav)
        waitFor { RoboMenu(main.get()).also { list.onCreateOptionsMenu(it, main.get().menuInflater) }.findItem(R.id.menu_main_video) != null }
        val clip = ServiceKeys.SERVER_ROOT + "api/media/clips/tone.wav"
        val flyover = ParseQuery.getQuery(CourseFlyoverVideoModel::class.java).whereEqualTo("mp4HighQualityURL", clip)
        val views = flyover.first.getInt("viewCount")
        shadowOf(main.get()).clickMenuItem(R.id.menu_main_video)
        val player = Robolectric.buildActivity(VideoViewActivity::class.java, opened(main.get(), VideoViewActivity::class.java)).setup().get()
        assertEquals(clip, shadowOf(player.requireViewById<VideoView>(R.id.videoView1)).videoURIString)
        waitFor { flyover.first.getInt("viewCount") == views + 1 }
    }

    /** The hole list's first hole opens the hole page, which shows the hole's picture. */
    private fun openFirstHole(nav: NavHostFragment): Pair<Fragment, View> {
        val holes = holes(nav)
        waitFor { holes.adapter.count == 18 }
        holes.performItemClick(holes.getChildAt(0), 0, 0)
        waitFor { nav.navController.currentDestination?.id == R.id.gpsHolesHolderFragment }
        val play = screen(nav)
        waitFor { play.childFragmentManager.fragments.any { it is GpsHoleFragment && it.view != null } }
        val page = play.childFragmentManager.fragments.first { it is GpsHoleFragment }.requireView()
        waitFor { page.requireViewById<ImageView>(R.id.gpsHoleImage).drawable != null }
        return Pair(play, page)
    }

    /**
     * The player stands on hole 1 at the longitude, 24.9518 N (the seed lays the hole's tee there,
     * at 121.2 E, and its green 0.0035 degrees east, its edges 0.0001 before and behind): the refresh
     * button, in the power saving mode, asks the device's location manager for a fix.
     */
    private fun standAt(play: Fragment, page: View, longitude: Double, back: Int, center: Int, front: Int) {
        play.requireView().requireViewById<View>(R.id.ibRefresh).performClick()
        val here = Location(LocationManager.GPS_PROVIDER).also {
            it.latitude = 24.9518
            it.longitude = longitude
            it.time = System.currentTimeMillis()
        }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(here)
        val shown = { id: Int -> page.requireViewById<TextView>(id).text.toString() }
        waitFor { shown(R.id.gpsDistanceCenter) == "$center yd" }
        assertEquals("Back $back yd", shown(R.id.gpsDistanceBack))
        assertEquals("Front $front yd", shown(R.id.gpsDistanceFront))
    }

    /** The dialog on show (a loading dialog may come before it). */
    private fun latestDialog(): AlertDialog {
        waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    /** The power saving mode, chosen in the dialog of the hole page's mode marker. */
    private fun choosePowerSaving(play: Fragment) {
        play.requireView().requireViewById<View>(R.id.markerLayout).performClick()
        latestDialog().listView.performItemClick(null, 1, 1)
    }

    @Test
    fun theHolePageShowsItsPictureAndTheDistancesToTheGreenFromWhereThePlayerStands() {
        signIn("play")
        val main = openHoleList()
        val nav = gpsTab(main)
        val (play, page) = openFirstHole(nav)
        assertEquals("-- yd", page.requireViewById<TextView>(R.id.gpsDistanceCenter).text.toString())
        choosePowerSaving(play)
        standAt(play, page, 121.2015, 232, 221, 209)
        standAt(play, page, 121.2030, 66, 55, 44)

        // back on the hole list, the green map opens, and so does the hole page with its picture, still
        // in the power saving mode that the player chose
        main.get().onBackPressedDispatcher.onBackPressed()
        waitFor { nav.navController.currentDestination?.id == R.id.gpsGameFragment }
        openGreenMap(nav)
        val (again, _) = openFirstHole(nav)
        again.requireView().requireViewById<View>(R.id.markerLayout).performClick()
        assertEquals("power saving, as chosen before leaving the page", 1, latestDialog().listView.checkedItemPosition)
    }

    /** The score card that the hole page's score card button opened, the main screen behind it. */
    private fun openScoreCard(main: ActivityController<MainKotlinActivity>): ActivityController<GpsScoreCardActivity> {
        val intent = opened(main.get(), GpsScoreCardActivity::class.java)
        main.pause().stop()
        return ComposeScreen.start(GpsScoreCardActivity::class.java, intent)
    }

    /** Back from the closed score card to the hole page. */
    private fun close(card: ActivityController<GpsScoreCardActivity>, main: ActivityController<MainKotlinActivity>) {
        ComposeScreen.awaitFinish(card.get())
        card.pause().stop().destroy()
        main.restart().resume()
    }

    private fun storedGame(id: String) = GameModel.getQuery().include("scoreCard0").whereEqualTo("objectId", id)

    @Test
    fun theScoreCardDuringPlayStartsTheTrialAndKeepsReopensAndDeletesTheRound() {
        val user = signIn("card")
        val main = openHoleList()
        val (play, _) = openFirstHole(gpsTab(main))
        val scoreCard = { play.requireView().requireViewById<View>(R.id.ivGps).performClick() }

        // an unpaid user's first score card starts the GPS trial, for a day from the time server's clock
        scoreCard()
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        var card = openScoreCard(main)
        val day = 24 * 60 * 60 * 1000L
        assertTrue(Math.abs(user.gpsTrialExpiresDate.time - System.currentTimeMillis() - day) < 60_000)

        // a round on the course's first two zones: strokes for holes 1 and 2, saved on the server
        ComposeScreen.tap(app.getString(R.string.score_setup_enter_scores), fromEnd = true)
        assertEquals(listOf("Ann Lee", "-", "-"), ComposeScreen.textsOf("Ann Lee"))
        ComposeScreen.tap("4", fromEnd = true)
        ComposeScreen.tap("5", fromEnd = true)
        val bar = card.get().supportActionBar!!.customView
        assertEquals(listOf("Close", "Putts 0", "End round"), texts(bar))
        bar.requireViewById<View>(R.id.textview_action).performClick()
        latestDialog().listView.performItemClick(null, 0, 0)            // save the round
        val saved = shadowOf(card.get()).resultIntent.getStringExtra("arg_game_object_id")!!
        close(card, main)
        assertEquals("4,5,-,-,-,-,-,-,-,9", storedGame(saved).first.getScorecard(0).score.getPlayerScore(0))

        // the next round, closed after its first hole, goes on from the hole page, and is deleted
        scoreCard()
        card = openScoreCard(main)
        ComposeScreen.tap(app.getString(R.string.score_setup_enter_scores), fromEnd = true)
        ComposeScreen.tap("3", fromEnd = true)
        val next = Preferences.getString("temp_gps_game_object_id", null)!!
        card.get().supportActionBar!!.customView.requireViewById<View>(R.id.textview_close).performClick()
        close(card, main)
        scoreCard()
        card = openScoreCard(main)
        assertEquals(listOf("Ann Lee", "3", "-"), ComposeScreen.textsOf("Ann Lee"))
        card.get().supportActionBar!!.customView.requireViewById<View>(R.id.textview_action).performClick()
        latestDialog().listView.performItemClick(null, 1, 1)            // delete the round
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { storedGame(next).count() == 0 }
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()        // the round is deleted
        close(card, main)
    }

    /**
     * The trial that a later hole of the hole list offers runs from the time server's clock for a day and
     * opens the later holes; after that they lock again and lead to the subscription.
     */
    @Test
    fun anExpiredTrialLocksTheLaterHolesAgainAndOffersTheSubscription() {
        val user = signIn("trial")
        val main = openHoleList()
        val nav = gpsTab(main)
        holes(nav).performItemClick(holes(nav).getChildAt(1), 1, 1)
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // the trial is saved when the hole list says so (a save still running would end in the next test)
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.gps_recorded_free_try_out) }
        assertFalse(AppUtils.hasGpsTrialAvailable())
        assertEquals(Color.BLACK, holeRowColor(nav, 1))

        user.setGPSTrialExpiresDate(Date(System.currentTimeMillis() - 1000))
        assertEquals(app.getColor(R.color.grey_med), holeRowColor(nav, 1))
        holes(nav).performItemClick(holes(nav).getChildAt(1), 1, 1)
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val plans = opened(main.get(), SubscriptionActivity::class.java)
        assertEquals(1, plans.getIntExtra("ARG_SUBSCRIPTION_PAGE", 0))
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

    /** The tutorial that the first visit of the GPS tab opens; a page made by its factory alone shows the first page. */
    @Test
    fun theFirstVisitsTutorialShowsAPageMadeWithoutAPositionAsTheFirstPage() {
        val main = MainScreen.open()
        MainScreen.tab(main, R.id.gps)
        val tutorial = Robolectric.buildActivity(GpsTutorialActivity::class.java, opened(main, GpsTutorialActivity::class.java)).setup().get()
        val page = TutorialFragment.newInstance()
        tutorial.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        assertTrue(app.getString(R.string.tutorial1_txt) in texts(page.requireView()))
    }

    private fun courses(vararg names: String) = ArrayList(names.map { GpsCourseSnapshot(it, it, null, null, "1", 18, arrayListOf(), arrayListOf<Any>()) })

    /** A search of the course list that ends after the list reloaded leaves the reloaded list. */
    @Test
    fun aSearchBegunBeforeTheCourseListReloadsLeavesTheReloadedList() {
        val adapter = CourseAdapter(app, object : CourseAdapter.OnCourseActionListener {
            override fun onInfoClick(position: Int) {}
            override fun onSecondaryClick(position: Int) {}
            override fun onPrimaryClick(position: Int) {}
            override fun onItemClick(position: Int) {}
        })
        adapter.setDataSource(courses("Green Hill Golf Club", "Blue Lake"))
        val filter = adapter.filter
        val results = Filter::class.java.getDeclaredMethod("performFiltering", CharSequence::class.java).apply { isAccessible = true }
            .invoke(filter, "green")                                   // the search's pass, on its worker
        adapter.setDataSource(courses("Green Hill Golf Club", "Blue Lake", "Red Rock"))
        Filter::class.java.getDeclaredMethod("publishResults", CharSequence::class.java, results!!.javaClass)
            .apply { isAccessible = true }.invoke(filter, "green", results)
        assertEquals(3, adapter.itemCount)
        assertEquals("Red Rock", adapter.getItem(2).payload!!.courseName)
    }
}
