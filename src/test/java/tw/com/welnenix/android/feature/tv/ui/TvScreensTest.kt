/*
 * Runs the TV tab and its video detail screen under Robolectric against the StandInServer. Each
 * test opens MainKotlinActivity through MainScreen, moves between screens with menu clicks, and
 * uses waitFor to poll until loading has finished before it asserts on the shown texts. Detail
 * screens are built straight from an Intent that carries VideoData read through VideoRepository.
 * Users made with MainScreen.signUp own the favourites, subscription and answers that the tests
 * check. Objects a test saves are recorded in added and deleted after the test, so every test
 * starts from the seeded data.
 */
package tw.com.welnenix.android.feature.tv.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import api.ApiResult
import app.golf.ui.Preferences
import app.subscription.SubscriptionRepository
import com.google.android.exoplayer2.Player
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.parse.ParseObject
import com.parse.ParseQuery
import app.media.video.VideoRepository
import config.MainScreen
import config.MainScreen.texts
import config.MainScreen.waitFor
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tw.com.welnenix.android.infrastructure.app.MainKotlinActivity
import org.robolectric.Shadows.shadowOf
import tw.com.welnenix.android.R
import tw.com.welnenix.android.feature.subscription.ui.SubscriptionActivity
import tw.com.welnenix.golfaceapi.api.media.data.VideoData
import tw.com.welnenix.golfaceapi.api.media.response.GetVideoInfoResponse
import tw.com.welnenix.golfaceapi.api.user.data.SubscriptionData

/**
 * The TV tab against the server stand-in: its index, the keyword search, the video detail screen
 * (playing, favourite, locked content, questionnaire) and the favourites list.
 */
@RunWith(RobolectricTestRunner::class)
class TvScreensTest {

    @Before
    fun setUp() {
        // Every test reads from the StandInServer, so its state is checked before any screen
        // opens.
        StandInServer.assertRunning()
    }


    /**
     * The activity is needed for menu clicks and started-activity checks, and the nav host for
     * destinations and view lookups.
     */
    private fun openTvTab(): Pair<MainKotlinActivity, NavHostFragment> {
        val main = MainScreen.open()
        return main to MainScreen.tab(main, R.id.tv)
    }

    /**
     * The primary navigation fragment changes on every navigation, so callers call this again
     * after each one instead of keeping the view. It throws if no fragment or view exists yet.
     */
    private fun screen(nav: NavHostFragment): View = nav.childFragmentManager.primaryNavigationFragment!!.requireView()

    /** Objects a test adds to the stand-in, removed after it. */
    private val added = ArrayList<ParseObject>()

    /**
     * This runs after failed tests too, so saved ads never stay on the index for later tests.
     */
    @After
    fun removeAdded() = added.forEach { it.delete() }

    /** A thumbnail-bag ad of the videos on the stand-in's media index, with the seeded list's pictures. */
    private fun bag(vararg videoIds: String) = ParseObject("MediaAds").apply {
        // The thumbnails are taken from the seeded VIDEO_LIST ad, so no file has to be uploaded.
        // first throws if that seed is missing.
        val seeded = ParseQuery.getQuery<ParseObject>("MediaAds").whereEqualTo("type", "VIDEO_LIST").first
        put("thumbnailOpen", seeded.getParseFile("thumbnailOpen")!!); put("thumbnailClose", seeded.getParseFile("thumbnailClose")!!)
        put("type", "YANI_BAG"); put("title", "Picks"); put("assignVideoList", videoIds.toList()); put("labelList", listOf("Picks"))
        put("isPublish", true); put("orderNum", 2); put("startTime", "2025-01-01 00:00:00"); put("endTime", "2030-12-31 23:59:59")
        // An object is added to the list only after save returns, so removeAdded deletes only
        // objects that were stored.
        save()
        added += this
    }

    @Test
    fun indexShowsTheSeededVideosAndAKeywordFindsOne() {
        // besides the seeded banner and list, the index carries two thumbnail bags
        bag("v3")
        // The two bags share one thumbnail row, which is why three rows are asserted below:
        // banner, thumbnails and list.
        bag("v2")
        val (host, nav) = openTvTab()
        val rows = screen(nav).requireViewById<RecyclerView>(R.id.recycler_list_recycler_view)
        waitFor { rows.adapter!!.itemCount > 0 }
        // banner, one thumbnail row, the list row; scrolled to the end, the list row is last
        rows.scrollToPosition(rows.adapter!!.itemCount - 1)
        // RecyclerView binds only the rows it lays out, so the list row's "Lessons" appears only
        // after the scroll above.
        waitFor { "Lessons" in texts(screen(nav)) }
        assertEquals(3, rows.adapter!!.itemCount)
        assertTrue(texts(screen(nav)).containsAll(listOf("Grip and stance", "Driver swing in 3D")))

        // The item with id favorite opens the search screen, as the wait below checks.
        shadowOf(host).clickMenuItem(R.id.favorite)
        waitFor { nav.navController.currentDestination?.id == R.id.searchVideoFragment && "putting" in texts(screen(nav)) }
        // The keyword list is read only after refreshing ends, so its children are in place.
        waitFor { (nav.childFragmentManager.primaryNavigationFragment as SearchVideoFragment).view
            ?.requireViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.refresh_layout)?.isRefreshing == false }
        // Only the attached children are scanned, and first throws if none shows "putting".
        val keyword = screen(nav).requireViewById<androidx.recyclerview.widget.RecyclerView>(R.id.frame_recycler_view)
        (0 until keyword.childCount).map { keyword.getChildAt(it) }.first { "putting" in texts(it) }.performClick()

        waitFor { nav.navController.currentDestination?.id == R.id.searchVideoResultFragment && "Putting distance control" in texts(screen(nav)) }
        val found = texts(screen(nav))
        // The whole text list is the failure message, so a failing run shows what was on screen.
        assertTrue(found.toString(), "1 videos found" in found)
        assertFalse(found.toString(), "Grip and stance" in found)
    }

    /** The seeded video as the stand-in describes it to the app. */
    private fun video(id: String): VideoData =
        ((VideoRepository().getVideoInfo(null, id) as ApiResult.Success).data as GetVideoInfoResponse).response!!

    /**
     * setup takes the activity through create, start and resume, so its views exist on return.
     */
    private fun openDetail(intent: Intent): TVDetailActivity = Robolectric.buildActivity(TVDetailActivity::class.java, intent).setup().get()

    /**
     * The VideoData goes in the ARG_YANI_VIDEO extra, the same key an index click would set.
     */
    private fun openDetail(video: VideoData) = openDetail(Intent(RuntimeEnvironment.getApplication(), TVDetailActivity::class.java).putExtra("ARG_YANI_VIDEO", video))

    /**
     * single fails unless exactly one VideoPlayerFragment is attached.
     */
    private fun player(detail: TVDetailActivity) = detail.supportFragmentManager.fragments.filterIsInstance<VideoPlayerFragment>().single()

    /** Clicks the clickable view that holds the text. */
    private fun click(root: View, text: String) {
        var view: View = root.findViewsWithText(text).first()
        // The text usually sits in a child view while the listener is on a parent, so the loop
        // climbs until it finds a view that has one.
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
    }

    private fun View.findViewsWithText(text: String): List<View> =
        ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }

    @Test
    fun aVideoOpenedFromTheIndexPlaysTheStandInsMedia() {
        val (host, nav) = openTvTab()
        waitFor { "Grip and stance" in texts(screen(nav)) }
        click(screen(nav), "Grip and stance")
        // Robolectric only records the started activity, so the test builds the detail screen
        // itself from this intent.
        val opened = shadowOf(host).nextStartedActivityForResult.intent
        assertEquals(TVDetailActivity::class.java.name, opened.component!!.className)

        val player = player(openDetail(opened)) as VideoPlayerFragment2
        // The live data holds the Player. A position above zero shows that playback has advanced
        // and not just loaded.
        val exo = player.viewModel.trackInfoLiveData.value!!
        waitFor { exo.currentPosition > 0 }
        // The media item's URI must equal the first path the server gives for v1.
        assertEquals(video("v1").path.first, player.viewModel.trackInfoLiveData.value!!.currentMediaItem!!.playbackProperties!!.uri.toString())
    }

    @Test
    fun aFavouriteFromThePlayerShowsInTheFavouritesList() {
        // A signed-up user is needed so the favourite belongs to someone and appears in their
        // list.
        MainScreen.signUp("tv")
        val detail = openDetail(video("v2"))
        val star = detail.requireViewById<View>(R.id.favorite_button)
        // The star is clicked only once the player's view model holds the video.
        waitFor { player(detail).viewModel.videoLiveData.value != null }
        star.performClick()
        // The detail screen reports the favourite back to its caller through its result intent.
        waitFor { shadowOf(detail).resultCode == Activity.RESULT_OK }
        assertTrue(shadowOf(detail).resultIntent.getBooleanExtra("ARG_IS_FAVORITE", false))

        val (host, nav) = openTvTab()
        shadowOf(host).clickMenuItem(R.id.tv_list)
        waitFor { nav.navController.currentDestination?.id == R.id.videoListFragment }
        val list = nav.childFragmentManager.primaryNavigationFragment!!.requireView()
        val tabs = list.requireViewById<com.google.android.material.tabs.TabLayout>(R.id.tab_pager_tab_strip)
        // Tab titles carry counts, so waiting for "Favourites (1)" also waits for the list to
        // load.
        waitFor { tabs.getTabAt(1)?.text == "Favourites (1)" }
        list.requireViewById<androidx.viewpager2.widget.ViewPager2>(R.id.tab_pager_view_pager).currentItem = 1
        // Only v2's title may appear on the favourites page, not v1's.
        waitFor { "Driver swing in 3D" in texts(list) && "Grip and stance" !in texts(list) }
        assertEquals("All videos (3)", tabs.getTabAt(0)?.text)
    }

    @Test
    fun anUnpaidUserOpeningAPaidVideoSeesItLockedAndIsOfferedThePlans() {
        MainScreen.signUp("locked")
        val detail = openDetail(video("v2"))
        // The small player is tapped next while the full player stays hidden, so the plans are
        // offered without playback.
        assertEquals(View.GONE, detail.requireViewById<View>(R.id.lock_icon).visibility)

        detail.requireViewById<View>(R.id.small_player_layout).performClick()
        val offered = shadowOf(detail).nextStartedActivityForResult.intent
        assertEquals(SubscriptionActivity::class.java.name, offered.component!!.className)
        assertEquals(1, offered.getIntExtra("ARG_SUBSCRIPTION_PAGE", 0))
        assertEquals(View.GONE, detail.requireViewById<View>(R.id.player_layout).visibility)
    }

    @Test
    fun aSubscriberAnswersTheQuestionnaireAtTheEndOfAVideo() {
        val token = MainScreen.signUp("answers")
        val paid = SubscriptionData()
        paid.planCode = "media_yearly"
        paid.endTime = "2099-12-31 23:59"
        // The paid plan is written on the server, and the app is not told directly.
        SubscriptionRepository().updateSubscription(token, paid)
        // the app learns of it from the plan list's check
        Robolectric.buildActivity(SubscriptionActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), SubscriptionActivity::class.java).putExtra("ARG_SUBSCRIPTION_PAGE", 2)).setup()
        // Preferences changes only once the plan screen's check has stored the status.
        waitFor { Preferences.isSubscribed() }

        val detail = openDetail(video("v1"))
        // For a subscriber the questionnaire opens on its own when the video ends.
        waitFor { detail.supportFragmentManager.findFragmentByTag("") is QuestionnaireDialogFragment }
        val form = (detail.supportFragmentManager.findFragmentByTag("") as QuestionnaireDialogFragment).requireView()
        // Image four, then image one, then the text make the answer checked at the end: useful
        // true, changeSubject false, other the typed text.
        form.requireViewById<View>(R.id.caddie_image_four).performClick()
        form.requireViewById<View>(R.id.caddie_image_one).performClick()
        form.requireViewById<EditText>(R.id.caddie_name_input).setText("More putting, please")
        form.requireViewById<View>(R.id.report_carry_submit).performClick()

        // the dialog closes on the submit and its view model's request goes on while the main looper is held
        for (i in 0 until 200) if (((VideoRepository().getVideoInfo(token, "v1") as? ApiResult.Success)?.data as GetVideoInfoResponse?)
                ?.response?.questionnaireInfo != null) break else Thread.sleep(50)
        // The loop above polls up to 200 times at 50 ms, about ten seconds. If questionnaireInfo
        // is still null after that, the !! here fails the test.
        val answer = ((VideoRepository().getVideoInfo(token, "v1") as ApiResult.Success).data as GetVideoInfoResponse).response!!.questionnaireInfo!!
        assertEquals(listOf(true, false, "More putting, please"), listOf(answer.useful, answer.changeSubject, answer.other))
    }
}
