package config

import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import tw.com.welnenix.android.R
import tw.com.welnenix.android.infrastructure.app.MainKotlinActivity

/** Test helper: the booted app's Team tab. */
object TeamTab {

    /**
     * Selects the Team tab, on a freshly opened main screen unless one is passed.
     */
    @JvmStatic
    fun open(main: MainKotlinActivity = MainScreen.open()): NavHostFragment = MainScreen.tab(main, R.id.team)

    /** The screen the tab shows. */
    @JvmStatic
    fun screen(nav: NavHostFragment): Fragment = nav.childFragmentManager.primaryNavigationFragment!!

    /** The row of the team named [teamName] in the list the tab shows, once it is there. */
    @JvmStatic
    fun row(nav: NavHostFragment, teamName: String): View {
        // Looked up again on each poll, since the list and its rows appear only after loading. It
        // is null until then.
        val row = {
            val list = screen(nav).view?.findViewById<android.widget.ListView>(R.id.team_list)
            list?.let { (0 until it.childCount).map(it::getChildAt).firstOrNull { r -> teamName in MainScreen.texts(r) } }
        }
        MainScreen.waitFor { row() != null }
        return row()!!
    }

    /** Waits until the tab's list has loaded and shows that the user has no team. */
    @JvmStatic
    fun waitForNoTeams(nav: NavHostFragment) = MainScreen.waitFor {
        // Every step is null-safe, so the wait goes on while the screen or its view does not exist
        // yet.
        nav.childFragmentManager.primaryNavigationFragment?.view?.findViewById<View>(R.id.empty)?.visibility == View.VISIBLE
    }
}
