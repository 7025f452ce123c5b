package config

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.golf.ui.AppUtils
import app.ui.binding.TabbedPageBinding
import com.parse.ParseUser
import tw.com.welnenix.android.R
import tw.com.welnenix.android.infrastructure.app.MainKotlinActivity
import tw.com.welnenix.android.infrastructure.parseobject.UserModel
import tw.com.welnenix.golfaceapi.api.user.data.UserInfo

/** Test helper: the booted app's Score tab and its list of rounds. */
object ScoreTab {

    /**
     * A new account named [realName], signed in as the app's log-in leaves it: the Parse user
     * comes from the server (AppUtils.loginUser), not from the sign-up's own object.
     */
    @JvmStatic
    fun signIn(prefix: String, realName: String): UserModel {
        // signUp leaves its own account signed in; only its username is kept, and that sign-in is
        // dropped below.
        MainScreen.signUp(prefix)
        val name = ParseUser.getCurrentUser().username
        ParseUser.logOut()
        // The user object now comes back from the server, and its session replaces the one signUp
        // saved.
        val user = ParseUser.logIn(name, "secret1") as UserModel
        AppUtils.saveUserInfo(user.sessionToken, UserInfo())
        // Saved under the new session, so the name reaches the server for this account.
        user.realName = realName
        user.save()
        return user
    }

    /**
     * Selects the Score tab, on a freshly opened main screen unless one is passed.
     */
    @JvmStatic
    fun open(main: MainKotlinActivity = MainScreen.open()): NavHostFragment = MainScreen.tab(main, R.id.score)

    /** The screen the tab shows. */
    @JvmStatic
    fun screen(nav: NavHostFragment): Fragment = nav.childFragmentManager.primaryNavigationFragment!!

    /** Taps the button [id] of the tab's empty state, once it shows. */
    @JvmStatic
    fun tapEmptyState(nav: NavHostFragment, id: Int) {
        val button = { screen(nav).view?.findViewById<View>(id) }
        MainScreen.waitFor { button()?.visibility == View.VISIBLE }
        button()!!.performClick()
    }

    /** Opens the list of all rounds from the tab's count, once it counts [count]. */
    @JvmStatic
    fun allScores(nav: NavHostFragment, count: Int): RecyclerView {
        val counter = { screen(nav).view?.findViewById<TextView>(R.id.title_text) }
        // For count 3 the title must contain "(3)". Waiting for it keeps the tap from opening a
        // list that is still loading.
        MainScreen.waitFor { counter()?.text?.contains("($count)") == true }
        counter()!!.performClick()
        // childCount counts only laid-out rows, so this matches only while all count rounds fit on
        // screen.
        MainScreen.waitFor { screen(nav).view?.findViewById<RecyclerView>(R.id.recycler_view)?.childCount == count }
        return screen(nav).requireView().requireViewById(R.id.recycler_view)
    }

    /** The list's first round. */
    @JvmStatic
    fun firstRound(list: RecyclerView): TabbedPageBinding = TabbedPageBinding.bind(list.getChildAt(0))
}
