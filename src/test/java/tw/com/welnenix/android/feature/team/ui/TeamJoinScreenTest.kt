/*
 * Drives the Team tab through a full join, with two users on one device. A captain creates a team
 * and waits for its row. A second user signs up, searches for the team by its unique name, opens
 * its introduction, goes back and asks to join, which leaves a pending player record. The session
 * then switches back to the captain, who accepts the request from the team's members pages. The
 * final check reads the same player record and finds it active.
 */
package tw.com.welnenix.android.feature.team.ui

import android.content.DialogInterface
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import com.parse.ParseQuery
import com.parse.ParseUser
import config.MainScreen
import config.MainScreen.texts
import config.MainScreen.waitFor
import config.StandInServer
import config.TeamTab
import config.TeamTab.screen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import tw.com.welnenix.android.R
import tw.com.welnenix.android.feature.team.introduction.TeamIntroductionFragment
import tw.com.welnenix.android.feature.team.members.TeamMembersHolderFragment
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel

/**
 * Teams from the Team tab against the server stand-in: a captain creates a team, which lists; a second
 * user finds it by name, reads its introduction and asks to join; the captain accepts the request from
 * the team's members, and both are active members.
 */
@RunWith(RobolectricTestRunner::class)
class TeamJoinScreenTest {

    /**
     * Clicks the activity's team_search menu item and returns the AddNewTeamFragment view. The
     * test uses this view both to create a team and to search for one.
     */
    private fun addNewTeam(nav: NavHostFragment): View {
        shadowOf(screen(nav).requireActivity()).clickMenuItem(R.id.team_search)
        waitFor { screen(nav) is AddNewTeamFragment }
        return screen(nav).requireView()
    }

    /** The search tab's row of the team, searched by its name. */
    private fun found(page: View, teamName: String): View {
        // The online search tab is selected first; the name is typed into that tab's own input.
        page.requireViewById<View>(R.id.tab_search_online_team).performClick()
        // The IME search action is what runs the query, so setting the text alone does not search.
        page.requireViewById<EditText>(R.id.search_input_online_tab).apply { setText(teamName); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        val list = page.requireViewById<ListView>(R.id.search_result_list)
        waitFor { (0 until list.childCount).any { teamName in texts(list.getChildAt(it)) } }
        // Only rows that are currently laid out, up to childCount, are searched. The first row
        // whose texts contain the name wins.
        return (0 until list.childCount).map(list::getChildAt).first { teamName in texts(it) }
    }

    /**
     * Presses the positive button of the latest dialog. The cast fails if that dialog is not an
     * appcompat AlertDialog.
     */
    private fun confirm() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    @Test
    fun aCreatedTeamListsAndASecondUsersJoinRequestIsAccepted() {
        StandInServer.assertRunning()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE)
        // The nanoTime suffix keeps the name unique across runs, so the search matches this run's
        // team only.
        val teamName = "Eagles " + System.nanoTime()
        val captain = MainScreen.signUp("captain")
        var nav = TeamTab.open()
        val create = addNewTeam(nav)
        create.requireViewById<EditText>(R.id.input_team_name).setText(teamName)
        create.requireViewById<View>(R.id.btn_create_team).performClick()
        TeamTab.row(nav, teamName)

        MainScreen.signUp("golfer")
        // The golfer's user is kept for the player query; the captain's user from the first signUp
        // is restored later with become.
        val golfer = ParseUser.getCurrentUser()
        nav = TeamTab.open()
        var search = addNewTeam(nav)
        found(search, teamName).requireViewById<View>(R.id.row1).performClick()
        // Waiting on the fragment type alone is not enough; "Team ID" appears only after the
        // introduction has loaded.
        waitFor { screen(nav) is TeamIntroductionFragment && "Team ID" in texts(screen(nav).requireView()).joinToString() }
        assertEquals(teamName, screen(nav).requireView().requireViewById<android.widget.TextView>(R.id.text_team_name).text.toString())
        nav.navController.popBackStack()
        waitFor { screen(nav) is AddNewTeamFragment }
        // The search view is read again after the back navigation rather than reused from the
        // first addNewTeam call.
        search = screen(nav).requireView()
        found(search, teamName).requireViewById<View>(R.id.join_btn).performClick()
        confirm()
        TeamTab.row(nav, teamName)
        // Each read of players.first runs the query again, so the check after the acceptance sees
        // the updated status.
        val players = ParseQuery.getQuery(GolfTeamPlayerModel::class.java).whereEqualTo("user", golfer)
        assertEquals("ADMIN_ACCEPTANCE_PENDING", players.first.status)

        // Switches the Parse session back to the captain before the Team tab is reopened.
        ParseUser.become(captain)
        app.golf.ui.AppUtils.saveUserInfo(captain, tw.com.welnenix.golfaceapi.api.user.data.UserInfo())
        nav = TeamTab.open()
        val row = TeamTab.row(nav, teamName)
        row.requireViewById<View>(R.id.btn_more).performClick()
        row.requireViewById<View>(R.id.tv_notice).performClick()
        waitFor { screen(nav) is TeamMembersHolderFragment }
        // The lambda looks the list up again on each call, because the first page (tag "f0") and
        // its view may not exist yet.
        val applications = { screen(nav).childFragmentManager.findFragmentByTag("f0")?.view?.findViewById<ListView>(R.id.list_view) }
        waitFor { applications()?.let { it.childCount > 0 } == true }
        applications()!!.getChildAt(0).requireViewById<View>(R.id.button_accept).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        confirm()
        // The accepted application leaves the list, so an empty adapter shows the acceptance was
        // handled.
        waitFor { applications()!!.adapter.count == 0 }
        assertEquals("ACTIVE", players.first.status)
    }
}
