package tw.com.welnenix.golfaceaccount

import android.view.View
import app.golf.ui.AppUtils
import com.parse.ParseUser
import config.AccountScreens
import config.MainScreen
import config.MainScreen.texts
import config.MainScreen.waitFor
import config.StandInParse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import tw.com.welnenix.android.R
import tw.com.welnenix.android.feature.tv.ui.TVDetailActivity

/**
 * Signing in from the TV tab of the booted app, signed out: the overflow's Subscription option and a
 * locked video open the login page, which signs an account of the server stand-in in by username; its
 * result reaches the screen that asked (through the video's screen), and the app is signed in.
 */
@RunWith(RobolectricTestRunner::class)
class SignInTest {

    @get:Rule
    val standIn = StandInParse()

    /** An account of the stand-in, signed out on this device. */
    private fun account(): String {
        // Signing up leaves the device signed in as the account, so it is logged out before the
        // app opens.
        val name = StandInParse.signUp("signin").username
        ParseUser.logOut()
        return name
    }

    @Test
    fun theTvOverflowsSubscriptionOptionSignsTheUserIn() {
        val name = account()
        val main = MainScreen.open()
        // The overflow option opens a list dialog whose first item is Subscription.
        shadowOf(main).clickMenuItem(R.id.action_main_more_option)
        val options = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        options.listView.performItemClick(null, 0, 0)
        val (request, account) = AccountScreens.open(main)

        // a wrong password: the page stays and shows the server's refusal
        AccountScreens.signIn(account, name, "wrong-password")
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        // Parse reports a wrong username or password with error code 101.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("101"))
        // The login page stays open, so the same page can try again.
        assertFalse(account.isFinishing)

        AccountScreens.signIn(account, name, "secret1")
        // The login page's result goes back to the main screen as the phone would deliver it.
        AccountScreens.returnResult(main, request, account)
        // The session is taken asynchronously, so the sign-in is polled.
        waitFor { AppUtils.isLoggedIn() }
        assertEquals(name, ParseUser.getCurrentUser().username)
    }

    @Test
    fun aLockedVideoSendsTheUserToSignInAndTheTvTabTakesTheSession() {
        val name = account()
        val main = MainScreen.open()
        val nav = MainScreen.tab(main, R.id.tv)
        val index = { nav.childFragmentManager.primaryNavigationFragment!!.requireView() }
        // The video list loads asynchronously.
        waitFor { "Driver swing in 3D" in texts(index()) }
        var row: View = ArrayList<View>().also { index().findViewsWithText(it, "Driver swing in 3D", View.FIND_VIEWS_WITH_TEXT) }.first()
        // The matched text view may not take clicks itself, so the search climbs to the ancestor
        // that does.
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()
        val video = AccountScreens.request(main, TVDetailActivity::class.java)
        val detail = Robolectric.buildActivity(TVDetailActivity::class.java, video.intent).setup().get()

        // The locked video's player sends a signed-out user to the login page.
        detail.requireViewById<View>(R.id.small_player_layout).performClick()
        val (request, account) = AccountScreens.open(detail)
        AccountScreens.signIn(account, name, "secret1")
        // Results go back in stack order: the login page to the video screen, then the video
        // screen to the main screen, which is how the TV tab gets the session.
        AccountScreens.returnResult(detail, request, account)
        AccountScreens.returnResult(main, video, detail)
        waitFor { AppUtils.isLoggedIn() }
        assertEquals(name, ParseUser.getCurrentUser().username)
    }
}
