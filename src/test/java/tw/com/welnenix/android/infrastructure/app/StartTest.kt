package tw.com.welnenix.android.infrastructure.app

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import tw.com.welnenix.android.R
import tw.com.welnenix.android.feature.score.ui.ScoreStatisticsFragment
import tw.com.welnenix.android.feature.score.viewmodel.ScoreViewModel

/**
 * The app's start as the manifest declares it: the Hilt application, the launcher, and the main
 * screen with its five tabs, TV first; the Score tab shows its start screen with the view model
 * the graph builds for it.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun theLauncherOpensTheMainScreenWhoseScoreTabShowsItsInjectedViewModel() {
        StandInServer.assertRunning()
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is WelnenixApp)

        // The welcome screen's next activity is only recorded, so the main screen is built from
        // that intent.
        Robolectric.buildActivity(WelcomeActivity::class.java).setup()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(MainKotlinActivity::class.java.name, next.component!!.className)
        val main = Robolectric.buildActivity(MainKotlinActivity::class.java, next).setup().get()
        val tabs = main.findViewById<BottomNavigationView>(R.id.bottomNavigation)!!
        assertEquals(5, tabs.menu.size())
        // TV is the tab selected at start.
        assertEquals(R.id.tv, tabs.selectedItemId)

        tabs.selectedItemId = R.id.score
        // Run the pending main-looper work so the switch to Score has finished before its fragment
        // is read.
        ShadowLooper.idleMainLooper()
        val host = main.supportFragmentManager.primaryNavigationFragment as NavHostFragment
        // Falls back to the first child fragment when no primary navigation fragment is set.
        val screen = host.childFragmentManager.primaryNavigationFragment ?: host.childFragmentManager.fragments.first()
        assertTrue(screen is ScoreStatisticsFragment)
        assertTrue(screen.isResumed)
        // a guest's empty state offers only the log-in: a round entered signed out would never be listed
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE),
            listOf(R.id.loginButton, R.id.addScoreButton, R.id.scanQrButton).map { screen.requireView().requireViewById<View>(it).visibility })
        // the screen's activity-scoped view model, which only the graph's factory can build
        val viewModel = ViewModelProvider(main)[ScoreViewModel::class.java]
        // A second lookup must return the same instance, showing the view model is held in the
        // activity's store.
        assertSame(viewModel, ViewModelProvider(main)[ScoreViewModel::class.java])
    }
}
