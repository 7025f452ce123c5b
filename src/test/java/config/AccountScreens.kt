package config

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.navigation.fragment.NavHostFragment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import tw.com.welnenix.android.R
import tw.com.welnenix.golfaceaccount.WelnenixAccountActivity

/**
 * Test helper: the account screens (WelnenixAccountActivity) that a screen of the booted app opened,
 * their pages, and the hand-over of their result to the screen that asked, as the phone does it.
 */
object AccountScreens {

    /** The request of the screen that the activity started last for [screen] (others, such as the help page, pass). */
    @JvmStatic
    fun request(caller: Activity, screen: Class<*>): ShadowActivity.IntentForResult =
        generateSequence { shadowOf(caller).nextStartedActivityForResult }.first { it.intent.component?.className == screen.name }

    /** The account screens the caller asked for with request 1890 (sign-in). */
    @JvmStatic
    fun open(caller: Activity): Pair<ShadowActivity.IntentForResult, WelnenixAccountActivity> {
        // Earlier requests for other screens are taken off the queue and dropped on the way.
        val request = request(caller, WelnenixAccountActivity::class.java)
        // Any other request code fails the test, with the code in the message.
        check(request.requestCode == 1890) { "request " + request.requestCode }
        // setup() runs create, start and resume, so the navigation host's page exists.
        return request to Robolectric.buildActivity(WelnenixAccountActivity::class.java, request.intent).setup().get()
    }

    /** The page the account screens show. */
    @JvmStatic
    fun page(account: Activity): View =
        ((account as WelnenixAccountActivity).supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!.requireView()

    /**
     * The text is set directly, without key events. requireViewById throws when the id is absent.
     */
    @JvmStatic
    fun type(page: View, id: Int, text: String) = page.requireViewById<EditText>(id).setText(text)

    /** Signs in on the login page, switched to its username mode. */
    @JvmStatic
    fun signIn(account: Activity, username: String, password: String) {
        val page = page(account)
        // The login page may open in another mode. Tapping the detail text switches it to the
        // username field when that field is hidden.
        if (page.requireViewById<View>(R.id.input_layout).visibility != View.VISIBLE) page.requireViewById<View>(R.id.detail_text).performClick()
        type(page, R.id.edit_text, username)
        type(page, R.id.input, password)
        page.requireViewById<View>(R.id.action_button).performClick()
    }

    /** Waits until the account screens finish and hands their result to the caller. */
    @JvmStatic
    fun returnResult(caller: Activity, request: ShadowActivity.IntentForResult, account: Activity) {
        // The result exists only once the account activity is finishing.
        MainScreen.waitFor { account.isFinishing }
        shadowOf(caller).receiveResult(request.intent, shadowOf(account).resultCode, shadowOf(account).resultIntent)
    }
}
