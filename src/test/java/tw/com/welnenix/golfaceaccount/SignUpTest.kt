package tw.com.welnenix.golfaceaccount

import android.content.DialogInterface
import android.view.View
import android.widget.CheckBox
import android.app.AlertDialog
import android.widget.EditText
import androidx.navigation.fragment.NavHostFragment
import app.golf.ui.AppUtils
import com.parse.ParseUser
import config.AccountScreens
import config.AccountScreens.page
import config.AccountScreens.type
import config.MainScreen
import config.MainScreen.waitFor
import config.ServiceKeys
import config.StandInParse
import config.StandInServer
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import tw.com.welnenix.android.R
import tw.com.welnenix.android.infrastructure.app.MainKotlinActivity
import util.PhoneNumberUtil

/**
 * Signing up from the More tab of the booted app: "Log in or sign up", the login page's sign-up link,
 * a phone number, the code of the text message (which the stand-in keeps for tests), a password and the
 * real name; the main screen takes the new account's session, and the app is signed in as it, with its
 * phone verified on the stand-in. More's Account, Personal info, opened signed out before (and closed),
 * shows the new account's name.
 */
@RunWith(RobolectricTestRunner::class)
class SignUpTest {

    @get:Rule
    val standIn = StandInParse()

    /** The code the stand-in's text message for the account would carry. */
    private fun textedCode(username: String): String {
        val url = ServiceKeys.SERVER_ROOT + "api/test/verification-code?username=" + java.net.URLEncoder.encode(username, "UTF-8")
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use {
            return JSONObject(it.body()!!.string()).getJSONObject("response").getString("code")
        }
    }

    /** More's Account row, then Personal info. */
    private fun personalInfo(main: MainKotlinActivity) = MainScreen.tab(main, R.id.more).let { more ->
        more.childFragmentManager.primaryNavigationFragment!!.requireView().requireViewById<View>(R.id.tenthLayout).performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).listView.performItemClick(null, 0, 0)
        Robolectric.buildActivity(WelnenixAccountActivity::class.java, shadowOf(main).nextStartedActivity).setup()
    }

    @Test
    fun aNewUserSignsUpThroughSetPasswordAndPersonalInfo() {
        val main = MainScreen.open()
        // signed out it waits on "Loading…" (no session to ask with); back closes it and the phone destroys it
        personalInfo(main).apply { get().onBackPressed() }.pause().stop().destroy()
        val more = MainScreen.tab(main, R.id.more)
        more.childFragmentManager.primaryNavigationFragment!!.requireView().requireViewById<View>(R.id.headerLayout).performClick()
        val (request, account) = AccountScreens.open(main)
        val destination = { (account.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController.currentDestination!!.id }
        page(account).requireViewById<View>(R.id.title).performClick()
        waitFor { destination() == R.id.registerFragment }

        // a number of the device's country (US here), new to the stand-in
        val phone = "201" + (2_000_000 + System.nanoTime() % 8_000_000)
        type(page(account), R.id.country_input, phone)
        page(account).requireViewById<CheckBox>(R.id.check_box).isChecked = true
        page(account).requireViewById<View>(R.id.button).performClick()
        waitFor { destination() == R.id.phoneNumberVerificationFragment }
        // the password that holds the account until one is set is not one the number gives
        val held = (account.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!.requireArguments().getString("md5Password")
        assertNotEquals(PhoneNumberUtil.md5("+1$phone" + "Fairway"), held)

        type(page(account), R.id.text_input, textedCode("+1$phone"))
        page(account).requireViewById<View>(R.id.button).performClick()
        waitFor { destination() == R.id.setPasswordFragment }
        type(page(account), R.id.input, "Fairway77")
        type(page(account), R.id.second_input, "Fairway77")
        page(account).requireViewById<View>(R.id.button).performClick()
        waitFor { destination() == R.id.personalInfoFragment }

        type(page(account), R.id.note_field, "Jamie Lin")
        page(account).requireViewById<View>(R.id.button).performClick()
        AccountScreens.returnResult(main, request, account)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { AppUtils.isLoggedIn() }
        assertEquals("+1$phone", ParseUser.getCurrentUser().username)
        assertEquals("Jamie Lin", ParseUser.getCurrentUser().getString("realName"))
        assertTrue(StandInServer.stored("_User", ParseUser.getCurrentUser().objectId).getBoolean("phoneVerified"))
        val info = personalInfo(main).get()
        waitFor { page(info).requireViewById<EditText>(R.id.note_field).text.toString() == "Jamie Lin" }
    }
}
