package tw.com.welnenix.android.feature.subscription.ui

import android.app.AlertDialog
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.subscription.SubscriptionRepository
import com.parse.ParseUser
import config.MainScreen
import config.MainScreen.texts
import config.MainScreen.waitFor
import config.StandInServer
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
import tw.com.welnenix.android.R
import tw.com.welnenix.golfaceapi.api.user.data.SubscriptionData

/**
 * The plan list against the server stand-in, opened from the TV tab's menu: the seeded plans by page,
 * each offered to an unpaid user and shown as taken once the stand-in holds the user's subscription.
 */
@RunWith(RobolectricTestRunner::class)
class SubscriptionScreensTest {

    @Before
    fun setUp() {
        // Fails at once if the server the plans are read from is not up.
        StandInServer.assertRunning()
        MainScreen.signUp("plans")
    }


    /** The TV tab's menu, its subscription option, then a row's Subscribe on the subscription list. */
    private fun openPlans(): View {
        val main = MainScreen.open()
        // The menu's option opens a list whose item 0 is the subscription entry.
        shadowOf(main).clickMenuItem(R.id.action_main_more_option)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        // The activity main asked to start is built by hand from its intent.
        val host = Robolectric.buildActivity(SubscriptionActivity::class.java, shadowOf(main).nextStartedActivityForResult.intent).setup().get()
        waitFor { host.findViewById<View>(R.id.split_primary_button) != null }
        host.requireViewById<View>(R.id.split_primary_button).performClick()
        // The plan fragment is tagged with its class name, and its view is null until it is
        // created.
        waitFor { host.supportFragmentManager.findFragmentByTag(SubscriptionPlanFragment::class.java.name)?.view != null }
        return host.supportFragmentManager.findFragmentByTag(SubscriptionPlanFragment::class.java.name)!!.requireView()
    }

    /** A plan's price button, found by the plan's name. */
    private fun button(page: View, plan: String): TextView {
        waitFor { plan in texts(page) }
        // findViewsWithText matches any view containing the text, ignoring case, so only the view
        // whose text equals the name is taken.
        val name = ArrayList<View>().also { page.findViewsWithText(it, plan, View.FIND_VIEWS_WITH_TEXT) }.first { (it as TextView).text.toString() == plan }
        // The price button lies in the row two levels above the name view.
        return (name.parent.parent as View).requireViewById(R.id.infoPrice)
    }

    @Test
    fun planListShowsTheSeededPlansAndAnUnpaidUserMayBuyEach() {
        val page = openPlans()
        // Each plan is listed with its page in mVP2, its name and its content text.
        val plans = listOf(Triple(0, "Golf TV yearly", "TV all lessons"), Triple(1, "GPS monthly", "GPS every course, every hole"),
            Triple(1, "GPS and TV monthly", "GPS+TV both services"))
        for ((tab, plan, content) in plans) {
            // Switching the page lets that page's rows be created before the plan is looked for.
            page.requireViewById<ViewPager2>(R.id.mVP2).currentItem = tab
            val button = button(page, plan)
            // the plan's text shows rendered, not as markup, and its button offers it
            assertTrue(texts(page).toString(), content in texts(page))
            assertTrue(plan, button.isEnabled && button.text == "Subscribe")
        }
    }

    @Test
    fun aPlanTheUserHoldsIsShownTaken() {
        val paid = SubscriptionData()
        // media_yearly is the plan code whose row is Golf TV yearly, which is the row checked
        // below.
        paid.planCode = "media_yearly"
        paid.endTime = "2099-12-31 23:59"
        // This is written before the list opens, so the list reads the subscription when it loads.
        SubscriptionRepository().updateSubscription(ParseUser.getCurrentUser().sessionToken, paid)

        val button = button(openPlans(), "Golf TV yearly")
        assertFalse(button.isEnabled)
        assertTrue(button.text == "Subscribed")
    }
}
