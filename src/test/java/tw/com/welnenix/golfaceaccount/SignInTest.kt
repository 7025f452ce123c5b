package tw.com.welnenix.golfaceaccount

import android.app.Activity
import android.app.Application
import android.view.View
import android.widget.EditText
import androidx.navigation.fragment.NavHostFragment
import com.parse.ParseUser
import config.StandInServer
import login.LoginLauncher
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
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import tw.com.welnenix.android.R
import tw.com.welnenix.android.infrastructure.app.DummyActivity
import tw.com.welnenix.android.infrastructure.parseobject.UserModel
import tw.com.welnenix.golfaceaccount.fragment.LoginFragment
import tw.com.welnenix.golfaceapi.api.user.data.UserInfo

/**
 * Signing in: a screen opens the account screens through [LoginLauncher], the login page signs an
 * account of the server stand-in in by username and hands the user info with the account's Parse
 * session back to the caller.
 */
@RunWith(RobolectricTestRunner::class)
class SignInTest {

    private lateinit var app: Application

    @Before
    fun setUp() {
        StandInServer.assertRunning()
        app = RuntimeEnvironment.getApplication()
    }

    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 400) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            Thread.sleep(25)
        }
        throw AssertionError("timed out")
    }

    private fun type(root: View, id: Int, text: String) {
        root.requireViewById<EditText>(id).setText(text)
    }

    @Test
    fun loginPageSignsAnAccountInAndTheCallerTakesItsSession() {
        val name = "signin-" + System.nanoTime() + "@example.com"
        val account = UserModel()
        account.username = name
        account.setPassword("secret1")
        account.email = name
        account.signUp()
        ParseUser.logOut()

        val caller = Robolectric.buildActivity(DummyActivity::class.java).setup().get()
        LoginLauncher.launch(caller, "COME_FROM_WELNENIX_APP")
        val intent = shadowOf(caller).nextStartedActivity
        assertEquals(WelnenixAccountActivity::class.java.name, intent.component!!.className)

        val activity = Robolectric.buildActivity(WelnenixAccountActivity::class.java, intent).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val login = host.childFragmentManager.fragments[0] as LoginFragment
        val page = login.requireView()

        // username mode, then a wrong password: the page stays and shows the server's refusal
        page.requireViewById<View>(R.id.detail_text).performClick()
        type(page, R.id.edit_text, name)
        type(page, R.id.input, "wrong-password")
        page.requireViewById<View>(R.id.action_button).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertTrue(ShadowToast.getTextOfLatestToast().contains("101"))
        assertFalse(activity.isFinishing)

        type(page, R.id.input, "secret1")
        page.requireViewById<View>(R.id.action_button).performClick()
        waitFor { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val userInfo = shadowOf(activity).resultIntent.getSerializableExtra("LOGIN_USER_INFO_RESPONSE") as UserInfo
        assertEquals(name, userInfo.username)
        assertNotNull(userInfo.userSession)

        // the session handed back is the account's Parse session (AppUtils.loginUser takes it over
        // in the app, which also needs crash reporting started)
        ParseUser.become(userInfo.userSession)
        assertEquals(name, ParseUser.getCurrentUser().username)
    }
}
