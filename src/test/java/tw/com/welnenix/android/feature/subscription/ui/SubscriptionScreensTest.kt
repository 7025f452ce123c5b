package tw.com.welnenix.android.feature.subscription.ui

import android.view.View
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
import tw.com.welnenix.android.R
import tw.com.welnenix.golfaceapi.api.user.data.SubscriptionData

/**
 * The plan list against the server stand-in: the seeded plans by page, offered to an unpaid user
 * and shown as taken once the stand-in holds the user's subscription.
 */
@RunWith(RobolectricTestRunner::class)
class SubscriptionScreensTest {

    @Before
    fun setUp() {
        StandInServer.assertRunning()
        MainScreen.signUp("plans")
    }


    private fun openPlans(): View {
        val host = Robolectric.buildActivity(SubscriptionActivity::class.java).setup().get()
        return host.supportFragmentManager.findFragmentByTag(SubscriptionPlanFragment::class.java.name)!!.requireView()
    }

    /** The yearly page's offer: its price button, found by the plan's name. */
    private fun yearlyButton(page: View): View {
        waitFor { "Golf TV yearly" in texts(page) }
        return page.requireViewById<View>(R.id.infoPrice)
    }

    @Test
    fun planListShowsTheSeededPlansAndAnUnpaidUserMayBuy() {
        val page = openPlans()
        val button = yearlyButton(page)
        assertTrue(button.isEnabled)
        assertTrue(texts(page).toString(), "Subscribe" in texts(page))

        page.requireViewById<ViewPager2>(R.id.mVP2).currentItem = 1
        waitFor { texts(page).containsAll(listOf("GPS monthly", "GPS and TV monthly")) }
    }

    @Test
    fun aPlanTheUserHoldsIsShownTaken() {
        val paid = SubscriptionData()
        paid.planCode = "media_yearly"
        paid.endTime = "2099-12-31 23:59"
        SubscriptionRepository().updateSubscription(ParseUser.getCurrentUser().sessionToken, paid)

        val button = yearlyButton(openPlans())
        assertFalse(button.isEnabled)
        assertTrue((button as android.widget.TextView).text == "Subscribed")
    }
}
