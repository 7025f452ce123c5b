package tw.com.welnenix.android.feature.tv.ui

import android.view.View
import androidx.navigation.fragment.NavHostFragment
import app.media.video.VideoRepository
import config.MainScreen
import config.MainScreen.texts
import config.MainScreen.waitFor
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tw.com.welnenix.android.infrastructure.app.MainKotlinActivity
import org.robolectric.Shadows.shadowOf
import tw.com.welnenix.android.R

/**
 * The TV tab against the server stand-in: its index, the keyword search and the favourites list,
 * each opened as the tab's navigation graph opens it.
 */
@RunWith(RobolectricTestRunner::class)
class TvScreensTest {

    @Before
    fun setUp() {
        StandInServer.assertRunning()
    }


    private fun openTvTab(): Pair<MainKotlinActivity, NavHostFragment> {
        val main = MainScreen.open()
        return main to MainScreen.tab(main, R.id.tv)
    }

    private fun screen(nav: NavHostFragment): View = nav.childFragmentManager.primaryNavigationFragment!!.requireView()

    @Test
    fun indexShowsTheSeededVideosAndAKeywordFindsOne() {
        val (host, nav) = openTvTab()
        waitFor { "Lessons" in texts(screen(nav)) }
        assertTrue(texts(screen(nav)).containsAll(listOf("Grip and stance", "Driver swing in 3D")))

        shadowOf(host).clickMenuItem(R.id.favorite)
        waitFor { nav.navController.currentDestination?.id == R.id.searchVideoFragment && "putting" in texts(screen(nav)) }
        waitFor { (nav.childFragmentManager.primaryNavigationFragment as SearchVideoFragment).view
            ?.requireViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.refresh_layout)?.isRefreshing == false }
        val keyword = screen(nav).requireViewById<androidx.recyclerview.widget.RecyclerView>(R.id.frame_recycler_view)
        (0 until keyword.childCount).map { keyword.getChildAt(it) }.first { "putting" in texts(it) }.performClick()

        waitFor { nav.navController.currentDestination?.id == R.id.searchVideoResultFragment && "Putting distance control" in texts(screen(nav)) }
        val found = texts(screen(nav))
        assertTrue(found.toString(), "1 videos found" in found)
        assertFalse(found.toString(), "Grip and stance" in found)
    }

    @Test
    fun aFavouriteShowsInTheFavouritesList() {
        VideoRepository().updateVideoFavorite(MainScreen.signUp("tv"), "v2", true)

        val (host, nav) = openTvTab()
        shadowOf(host).clickMenuItem(R.id.tv_list)
        waitFor { nav.navController.currentDestination?.id == R.id.videoListFragment }
        val list = nav.childFragmentManager.primaryNavigationFragment!!.requireView()
        val tabs = list.requireViewById<com.google.android.material.tabs.TabLayout>(R.id.tab_pager_tab_strip)
        waitFor { tabs.getTabAt(1)?.text == "Favourites (1)" }
        list.requireViewById<androidx.viewpager2.widget.ViewPager2>(R.id.tab_pager_view_pager).currentItem = 1
        waitFor { "Driver swing in 3D" in texts(list) && "Grip and stance" !in texts(list) }
        assertEquals("All videos (3)", tabs.getTabAt(0)?.text)
    }
}
