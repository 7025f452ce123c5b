package tw.com.welnenix.android.feature.team.introduction

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import app.golf.data.await
import app.golf.data.createTeam
import app.golf.data.socialRepository
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser
import config.MainScreen
import config.MainScreen.texts
import config.MainScreen.waitFor
import config.StandInServer
import config.TeamTab
import config.TeamTab.screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import tw.com.welnenix.android.R
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel

/**
 * The team introduction as the Team tab's list opens it (a row's "Team info"), against the server
 * stand-in, with its settings: the captain edits and saves the team info, then deletes the team with
 * the account password; a member leaves the team.
 */
@RunWith(RobolectricTestRunner::class)
class TeamIntroductionScreenTest {

    @Before
    fun setUp() {
        StandInServer.assertRunning()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE)
    }

    /** Opens the Team tab and the introduction of the team from its row in the list. */
    private fun openIntroduction(teamName: String): NavHostFragment {
        val nav = TeamTab.open()
        val row = TeamTab.row(nav, teamName)
        // btn_more reveals the row's further actions, and tv_leave is clicked next to open the
        // introduction, as the wait below checks.
        row.requireViewById<View>(R.id.btn_more).performClick()
        row.requireViewById<View>(R.id.tv_leave).performClick()
        // Waits for both the fragment and its loaded content (the "Team ID" label), so later steps
        // never act on a screen that is still empty.
        waitFor { screen(nav) is TeamIntroductionFragment && "Team ID" in texts(screen(nav).requireView()).joinToString() }
        return nav
    }

    private fun settings(nav: NavHostFragment): View {
        shadowOf(screen(nav).requireActivity()).clickMenuItem(R.id.action_team_settings)
        waitFor { screen(nav) is TeamInfoNormalUserSetting }
        return screen(nav).requireView()
    }

    private fun confirm(password: String?) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // A null password skips the text field, for dialogs such as leaving the team that are only
        // confirmed.
        password?.let { dialog.requireViewById<EditText>(R.id.edit_text_password).setText(it) }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /**
     * Each call builds a new query, so count and first read the server's current state at that
     * moment.
     */
    private fun stored(team: GolfTeamModel) = ParseQuery.getQuery(GolfTeamModel::class.java).whereEqualTo("objectId", team.objectId)

    @Test
    fun theCaptainSavesTheTeamInfoThenDeletesTheTeamWithThePassword() {
        MainScreen.signUp("captain")
        val team = createTeam(socialRepository(), "Robins " + System.nanoTime())
        val nav = openIntroduction(team.teamName)

        var edit = settings(nav)
        edit.requireViewById<EditText>(R.id.edit_team_info).setText("Sunday rounds at Green Hill")
        edit.requireViewById<View>(R.id.btn_save_team_info).performClick()
        // Waits until the screen returns to the introduction showing the new text before checking
        // what was stored.
        waitFor { screen(nav) is TeamIntroductionFragment && "Sunday rounds at Green Hill" in texts(screen(nav).requireView()) }
        assertEquals("Sunday rounds at Green Hill", stored(team).first.teamInfo)

        edit = settings(nav)
        edit.requireViewById<View>(R.id.btn_delete_team).performClick()
        confirm("wrong")
        // A wrong password only raises this toast, and the count of 1 below shows the team was
        // kept.
        waitFor { ShadowToast.getTextOfLatestToast() == "The password is incorrect" }
        assertEquals(1, stored(team).count())
        edit.requireViewById<View>(R.id.btn_delete_team).performClick()
        // The retry with the correct password deletes the team, after which the Team tab shows no
        // teams.
        confirm("secret1")
        TeamTab.waitForNoTeams(nav)
        assertEquals(0, stored(team).count())
    }

    @Test
    fun aMemberLeavesTheTeamFromItsSettings() {
        val repo = socialRepository()
        val captain = MainScreen.signUp("captain")
        val team = createTeam(repo, "Swifts " + System.nanoTime())
        val member = MainScreen.signUp("member")
        // As the member, fetches their player row for the team, and the !! fails the test if none
        // comes back.
        val request = await<GolfTeamPlayerModel?> { done -> repo.fetchPlayer(team.objectId) { p, _ -> done(p) } }!!
        // The request is approved as the captain, and assertNull means the callback reported no
        // error.
        ParseUser.become(captain)
        assertNull(await<Throwable?> { done -> repo.setPlayerStatus(request.objectId, true, null) { done(it) } })
        ParseUser.become(member)
        val nav = openIntroduction(team.teamName)

        val setting = settings(nav)
        // A member's settings screen has no team info editor, so findViewById returns null.
        assertNull(setting.findViewById<View>(R.id.edit_team_info))
        setting.requireViewById<View>(R.id.btn_leave_team).performClick()
        confirm(null)
        TeamTab.waitForNoTeams(nav)
        // Leaving keeps the player row but sets its status to INACTIVE, which a fresh fetch by
        // objectId reads back from the server.
        assertEquals("INACTIVE", ParseObject.createWithoutData(GolfTeamPlayerModel::class.java, request.objectId)
            .fetch<GolfTeamPlayerModel>().status)
        // The team's stored member count drops back to 1 once the member has left.
        assertEquals(1, stored(team).first.teamMemberCount)
    }
}
