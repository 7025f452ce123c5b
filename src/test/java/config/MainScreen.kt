package config

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import `in`.srain.cube.views.ptr.PtrFrameLayout
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import tw.com.welnenix.android.R
import tw.com.welnenix.android.infrastructure.app.MainKotlinActivity

/**
 * Test helper: the app's main screen as the launcher opens it (WelnenixApp's graph injects its
 * screens), its tabs, and waits on what they show.
 */
object MainScreen {

    /**
     * The main screen, on the tab it opens on (TV), or opened by the intent (the launcher's, of a
     * tapped notification). A pull-to-refresh frame scrolls by re-posting
     * itself until its Scroller's time is up, and the paused test clock does not move while tasks are
     * due: the frames of the screens opened later scroll at once.
     */
    @JvmStatic
    @JvmOverloads
    fun open(intent: android.content.Intent? = null): MainKotlinActivity = start(intent).get()

    /** The main screen as [open] opens it, with its controller, to pause and resume it while another screen covers it. */
    @JvmStatic
    @JvmOverloads
    fun start(intent: android.content.Intent? = null): ActivityController<MainKotlinActivity> = Robolectric.buildActivity(MainKotlinActivity::class.java, intent).setup().also {
        closeRefreshAtOnce(it.get())
    }

    /** The pull-to-refresh frames of the screens that [activity] opens from now on scroll at once (see [open]). */
    @JvmStatic
    fun closeRefreshAtOnce(activity: androidx.fragment.app.FragmentActivity) =
        activity.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: android.view.View, state: android.os.Bundle?) {
                frames(v).forEach { frame -> frame.setDurationToCloseHeader(0); frame.setDurationToClose(0) }
            }
        }, true)

    private fun frames(view: android.view.View): List<PtrFrameLayout> = under(view, PtrFrameLayout::class.java)

    private fun <T> under(view: android.view.View, type: Class<T>): List<T> = when {
        type.isInstance(view) -> listOf(type.cast(view))
        view is android.view.ViewGroup -> (0 until view.childCount).flatMap { under(view.getChildAt(it), type) }
        else -> emptyList()
    }

    /** Selects the tab and returns its nav host. */
    @JvmStatic
    fun tab(main: MainKotlinActivity, id: Int): NavHostFragment {
        main.requireViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = id
        ShadowLooper.idleMainLooper()
        return main.supportFragmentManager.primaryNavigationFragment as NavHostFragment
    }

    /** Runs the main looper (and its clock) until the condition holds; the server answers meanwhile. */
    @JvmStatic
    fun waitFor(done: () -> Boolean) {
        for (i in 0 until 400) {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS)
            if (done()) return
            Thread.sleep(25)
        }
        throw AssertionError("timed out")
    }

    /** Signs a new account of the stand-in in, and keeps its session as the app's sign-in does. */
    @JvmStatic
    fun signUp(prefix: String): String {
        val name = prefix + "-" + System.nanoTime() + "@example.com"
        val account = tw.com.welnenix.android.infrastructure.parseobject.UserModel()
        account.username = name
        account.setPassword("secret1")
        account.email = name
        try {
            account.signUp()
        } catch (e: com.parse.ParseException) {
            // a sign-up that outlasted the client's timeout was sent again: the first one made the account
            if (e.code != com.parse.ParseException.USERNAME_TAKEN) throw e
            com.parse.ParseUser.logIn(name, "secret1")
        }
        val session = com.parse.ParseUser.getCurrentUser().sessionToken
        app.golf.ui.AppUtils.saveUserInfo(session, tw.com.welnenix.golfaceapi.api.user.data.UserInfo())
        return session
    }

    /** Taps the action bar's menu item as the user does: the item the screens shown inflated into the bar. */
    @JvmStatic
    fun tapMenuItem(activity: android.app.Activity, id: Int) {
        val bar = { under(activity.window.decorView, androidx.appcompat.widget.Toolbar::class.java).firstOrNull { it.menu.findItem(id) != null } }
        waitFor { bar() != null }
        bar()!!.menu.performIdentifierAction(id, 0)
    }

    /** The texts of the visible text views under the view. */
    @JvmStatic
    fun texts(view: android.view.View): List<String> = when {
        view.visibility != android.view.View.VISIBLE -> emptyList()
        view is android.widget.TextView -> listOf(view.text.toString())
        view is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
