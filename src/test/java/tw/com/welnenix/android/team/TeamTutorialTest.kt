package tw.com.welnenix.android.team

import android.content.Intent
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import app.golf.ui.Preferences
import config.MainScreen
import config.MainScreen.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tw.com.welnenix.android.R
import tw.com.welnenix.android.infrastructure.app.MainKotlinActivity

/**
 * The team tutorial of the first visit: the Team tab opens TeamIntroActivity until the user has
 * seen it (its last page's skip), then no more.
 */
@RunWith(RobolectricTestRunner::class)
class TeamTutorialTest {

    /** The activities the main screen started since the last call (the first start also opens the help). */
    private fun started(main: MainKotlinActivity): List<Intent> = generateSequence { shadowOf(main).nextStartedActivity }.toList()

    @Test
    fun theFirstVisitOfTheTeamTabShowsTheTutorialAndALaterVisitDoesNot() {
        val main = MainScreen.open()
        MainScreen.tab(main, R.id.team)
        // single fails if the Team tab started no intro, or more than one.
        val started = started(main).single { it.component!!.className == TeamIntroActivity::class.java.name }

        val tutorial = Robolectric.buildActivity(TeamIntroActivity::class.java, started).setup().get()
        // Goes straight to the last page, index 2, without the page animation.
        tutorial.requireViewById<ViewPager2>(R.id.pager).setCurrentItem(2, false)
        // ViewPager2's fragment adapter tags each page's fragment "f" plus its item id, so the
        // last page is "f2".
        val lastPage = { tutorial.supportFragmentManager.findFragmentByTag("f2")?.view }
        waitFor { lastPage()?.findViewById<View>(R.id.skip_view)?.visibility == View.VISIBLE }
        // Reaching the last page is not enough; only its skip marks the intro as seen.
        assertFalse(Preferences.isTeamIntroShown())
        lastPage()!!.requireViewById<View>(R.id.skip_view).performClick()
        assertTrue(tutorial.isFinishing)
        assertTrue(Preferences.isTeamIntroShown())

        // Leaving the Team tab and coming back runs its check again.
        MainScreen.tab(main, R.id.tv)
        MainScreen.tab(main, R.id.team)
        // Comparing with an empty list makes a failure print the intents that were started.
        assertEquals(emptyList<Intent>(), started(main).filter { it.component!!.className == TeamIntroActivity::class.java.name })
    }
}
