package tw.com.welnenix.android.feature.team.members

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.AbsListView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import app.golf.data.TeamPlayerCreator
import app.golf.data.createTeam
import app.golf.data.logIn
import app.golf.data.socialRepository
import app.golf.data.teamOfTwo
import app.golf.ui.AppUtils
import com.parse.ParseQuery
import com.parse.ParseUser
import config.MainScreen
import config.MainScreen.texts
import config.MainScreen.waitFor
import config.StandInServer
import config.TeamTab
import config.TeamTab.screen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import tw.com.welnenix.android.R
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel
import tw.com.welnenix.android.infrastructure.parseobject.UserModel
import tw.com.welnenix.golfaceapi.api.user.data.UserInfo

/**
 * A team's members from the Team tab against the server stand-in: the captain adds members (phone
 * contacts with and without an app account, and by hand a member whose account is found by its
 * user name), connects a member added by name to the account of a person asking to join, and to
 * an account found among the phone's contacts; makes a member the executive secretary and an
 * administrator behind the account password, then removes the member; a member who is no
 * administrator opens the captain's profile.
 */
@RunWith(RobolectricTestRunner::class)
class TeamMembersScreenTest {

    @Before
    fun permissions() {
        StandInServer.assertRunning()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            android.Manifest.permission.ACCESS_NETWORK_STATE, android.Manifest.permission.READ_CONTACTS)
    }

    /** An account whose user name is a verified phone number, as the phone sign-up makes it. */
    private fun phoneAccount(realName: String): UserModel = UserModel().apply {
        // The user name is "09" followed by eight digits: nanoTime % 89999999 is shifted up by
        // 10000000. For example, nanoTime 123456789012 leaves 66790383, which becomes 76790383 and
        // gives "0976790383".
        username = "09" + (10000000 + System.nanoTime() % 89999999)
        setPassword("pw")
        this.realName = realName
        // Marks the number as verified, matching a phone sign-up.
        put("phoneVerified", true)
        // signUp also logs the account in, so it becomes the current Parse user until a later
        // sign-up or signIn replaces it.
        signUp()
    }

    /**
     * Switches accounts in two places that must agree: the Parse SDK's current user and the
     * session the app saves with an empty UserInfo.
     */
    private fun signIn(session: String) {
        ParseUser.become(session)
        AppUtils.saveUserInfo(session, UserInfo())
    }

    /** Taps the row of the list that shows the text, scrolled to a screen at a time (from the top again after the end). */
    private fun tap(list: AbsListView, text: String) {
        // Yields the index among the visible child views, not the adapter position, or null when
        // no visible row shows the text.
        val find = { (0 until list.childCount).firstOrNull { text in texts(list.getChildAt(it)) } }
        waitFor {
            // When the row is not visible, the list moves a screen forward by selecting the last
            // visible row, or jumps back to 0 once the last item is showing. The expression then
            // yields false, so waitFor keeps polling.
            find() != null || false.also {
                if (list.childCount > 0) list.setSelection(if (list.lastVisiblePosition == list.count - 1) 0 else list.lastVisiblePosition)
            }
        }
        // Converts the child index to an adapter position. For example, if the first visible row
        // is 9 and the match is child 3, the position is 12.
        val position = list.firstVisiblePosition + find()!!
        // Clicks with the row view, its position and the adapter's id, as a real tap reports them.
        list.performItemClick(list.getChildAt(find()!!), position, list.adapter.getItemId(position))
    }

    /**
     * Unlike tap, this does not scroll: the row must come into view on its own.
     */
    private fun row(list: AbsListView, text: String): View {
        waitFor { (0 until list.childCount).any { text in texts(list.getChildAt(it)) } }
        return (0 until list.childCount).map(list::getChildAt).first { text in texts(it) }
    }

    /**
     * Takes the next intent the activity started; this consumes it, so call this right after the
     * tap that starts the screen. It checks the target class, then creates, starts and resumes
     * that activity with the same intent.
     */
    private fun <T : Activity> started(from: Activity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The action bar's menu as the screens shown fill it. */
    private fun menu(activity: Activity): android.view.Menu =
        org.robolectric.fakes.RoboMenu(activity).also { activity.onCreatePanelMenu(android.view.Window.FEATURE_OPTIONS_PANEL, it) }

    /**
     * The view is looked up in the action bar's custom view; requireViewById throws if it is
     * absent.
     */
    private fun actionBarView(activity: AppCompatActivity, id: Int): View = activity.supportActionBar!!.customView.requireViewById(id)

    private fun confirm() {
        // Only the latest dialog is looked at, and it must be a showing AlertDialog before its
        // positive button is clicked.
        waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /** The team's members screen, as its row's members action opens it. */
    private fun members(teamName: String): NavHostFragment {
        // Opens the Team tab of the main screen.
        val nav = TeamTab.open()
        // The tests use the tv_notice view in the team's row as its members action.
        TeamTab.row(nav, teamName).requireViewById<View>(R.id.tv_notice).performClick()
        return nav
    }

    /** The members holder's page (0 requests, 1 members), once its list shows rows. */
    private fun page(nav: NavHostFragment, index: Int): AbsListView {
        // screen gives the fragment the navigation host currently shows.
        waitFor { screen(nav) is TeamMembersHolderFragment }
        // The pages are found by the tag "f" plus the index, as the holder's child fragments are
        // tagged.
        val list = { screen(nav).childFragmentManager.findFragmentByTag("f$index")?.view?.findViewById<AbsListView>(R.id.list_view) }
        // Waits for at least one row, so a page that stays empty never satisfies the wait.
        waitFor { list()?.let { it.childCount > 0 } == true }
        return list()!!
    }

    /**
     * Including "user" fetches the linked account along with the player, so its objectId and
     * realName can be read.
     */
    private fun player(objectId: String): GolfTeamPlayerModel =
        ParseQuery.getQuery(GolfTeamPlayerModel::class.java).include("user").get(objectId)

    /** A captain's new team with a member added by name (no app account). */
    private fun teamWithMemberAddedByName(captain: String, member: String): Pair<GolfTeamModel, GolfTeamPlayerModel> {
        // The captain becomes the current user, and createTeam makes the team under that account.
        MainScreen.signUp(captain)
        val team = createTeam(socialRepository(), "Herons " + System.nanoTime())
        // Adds a player by name only. getOrThrow fails the test if the creation fails.
        val player = runBlocking { TeamPlayerCreator(Dispatchers.IO).create(team.objectId, null, member, null) }.getOrThrow()
        return team to player as GolfTeamPlayerModel
    }

    @Test
    fun theCaptainAddsTwoContactsAndAnAccountFoundByItsUserName() {
        val ada = phoneAccount("Ada")
        // An account whose user name is an e-mail address, so it can only be found by a typed user
        // name.
        val buddy = UserModel().apply { username = "buddy-" + System.nanoTime() + "@example.com"; setPassword("pw"); realName = "Buddy"; signUp() }
        // Ada's contact number is her user name, so it matches her account; Bob's spaced number
        // matches none.
        PhoneContacts.install("Ada Lovelace" to ada.username, "Bob Contact" to "0987 000 111")
        // The captain signs up last, so the captain is the current user when the team is created
        // and the screens open.
        MainScreen.signUp("captain")
        val teamName = "Herons " + System.nanoTime()
        val team = createTeam(socialRepository(), teamName)

        val nav = members(teamName)
        // Waits until the members page shows rows before using the menu.
        page(nav, 1)
        val main = nav.requireActivity()
        shadowOf(main).clickMenuItem(R.id.action_group_add_member)
        val add = started(main, AddMemberActivity::class.java)
        val contacts = add.requireViewById<AbsListView>(R.id.contact_list_view)
        tap(contacts, "Ada Lovelace")
        tap(contacts, "Bob Contact")

        // by hand: the account is found by its user name
        tap(contacts, add.getString(R.string.add))
        val manual = started(add, ManualAddMemberActivity::class.java)
        manual.requireViewById<View>(R.id.account_field).performClick()
        waitFor { manual.findViewById<View>(R.id.search_account_username_input) != null }
        manual.requireViewById<EditText>(R.id.search_account_username_input).setText(buddy.username)
        waitFor { manual.requireViewById<View>(R.id.btn_done_search_account).visibility == View.VISIBLE }
        manual.requireViewById<View>(R.id.btn_done_search_account).performClick()
        waitFor { manual.findViewById<EditText>(R.id.name_field)?.text?.toString() == "Buddy" }
        actionBarView(manual, R.id.action_bar_done).performClick()
        // Robolectric does not deliver activity results, so the manual screen's result is passed
        // to the add screen by hand.
        shadowOf(add).receiveResult(manual.intent, shadowOf(manual).resultCode, shadowOf(manual).resultIntent)

        // Submitting the selection asks for a confirmation.
        actionBarView(add, R.id.next_button).performClick()
        confirm()
        // Players are keyed by their account's real name; the contact without an account is stored
        // under an anonymous user named after the contact.
        val players = ParseQuery.getQuery(GolfTeamPlayerModel::class.java).whereEqualTo("golfTeam", team).include("user").find()
            .associateBy { it.user.realName }
        assertEquals("USER_ACCEPTANCE_PENDING", players["Ada"]!!.status)
        assertEquals("USER_ACCEPTANCE_PENDING", players["Buddy"]!!.status)
        assertEquals("ACTIVE", players["Bob Contact"]!!.status)
        // The stored invitation number has the contact's spaces removed.
        assertEquals("0987000111", players["Bob Contact"]!!.invitationPhoneNumber)
        assertEquals(true, players["Bob Contact"]!!.user.isAnonymousUser)
    }

    @Test
    fun theCaptainConnectsAnApplicantToTheMemberAddedUnderTheirName() {
        val (team, bob) = teamWithMemberAddedByName("captain", "Bob")
        // Keeps the captain's session, because signing up bob makes bob the current user.
        val captain = ParseUser.getCurrentUser().sessionToken
        MainScreen.signUp("bob")
        val applicant = ParseUser.getCurrentUser()
        // Acting as bob, fetchPlayer returns bob's player for the team, which becomes the request
        // on the captain's requests page. await blocks until the callback runs.
        val request = app.golf.data.await<GolfTeamPlayerModel?> { done -> socialRepository().fetchPlayer(team.objectId) { p, _ -> done(p) } }!!
        // Back to the captain before the screens open.
        signIn(captain)

        val nav = members(team.teamName)
        // Accepts the first row of the requests page.
        page(nav, 0).getChildAt(0).requireViewById<View>(R.id.button_accept).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        // Choosing the second option of the accept dialog opens the connect-account screen.
        waitFor { screen(nav) is TeamConnectAccountFragment }
        row(screen(nav).requireView().requireViewById(R.id.list), "Bob").requireViewById<View>(R.id.button_connect).performClick()
        confirm()
        waitFor { screen(nav) is TeamMembersHolderFragment }

        // After the connection, the player added by name points to the applicant's account and is
        // active, while the request player is set inactive.
        assertEquals(applicant.objectId, player(bob.objectId).user.objectId)
        assertEquals("ACTIVE", player(bob.objectId).status)
        assertEquals("INACTIVE", player(request.objectId).status)
    }

    @Test
    fun theCaptainConnectsAMemberToAnAccountFoundInTheContacts() {
        val ada = phoneAccount("Ada")
        PhoneContacts.install("Ada Lovelace" to ada.username, "Bob Contact" to "0987 000 111")
        // The team is made after the contacts are installed, and its captain is the current user.
        val (team, bob) = teamWithMemberAddedByName("captain", "Bob")

        val nav = members(team.teamName)
        val main = nav.requireActivity()
        tap(page(nav, 1), "Bob")
        waitFor { screen(nav) is TeamMemberProfileFragment && "Bob" in texts(screen(nav).requireView()) }
        // The edit action is shown and titled for the captain.
        assertEquals(main.getString(R.string.edit), menu(main).findItem(R.id.activity_welnenix_member_profile_menu_edit).title)
        shadowOf(main).clickMenuItem(R.id.activity_welnenix_member_profile_menu_edit)
        waitFor { screen(nav) is TeamEditMemberFragment }
        screen(nav).requireView().requireViewById<View>(R.id.text_view_account).performClick()
        waitFor { screen(nav) is TeamSearchAccountFragment }
        screen(nav).requireView().requireViewById<View>(R.id.search_account_from_contact).performClick()

        // the contacts with an app account, filtered by the typed name
        val search = started(main, SearchAccountFromContactActivity::class.java)
        val contacts = search.requireViewById<AbsListView>(R.id.contact_list_view)
        // Waits until the list has loaded before typing the filter.
        row(contacts, "Ada Lovelace")
        // A lowercase fragment from the middle of the name is enough to keep Ada's row.
        search.requireViewById<EditText>(R.id.search_input).setText("lovel")
        tap(contacts, "Ada Lovelace")
        // After filtering, the only non-empty texts are the joined-contacts header, Ada's name and
        // her user name; Bob Contact has no account and is left out.
        assertEquals(listOf(main.getString(R.string.contacts_joined), "Ada Lovelace", ada.username), texts(contacts).filter { it.isNotEmpty() })
        // Hands the chosen account back to the main screen, where the search fragment receives it.
        shadowOf(main).receiveResult(search.intent, shadowOf(search).resultCode, shadowOf(search).resultIntent)

        val found = screen(nav).requireView().requireViewById<View>(R.id.btn_done_search_account)
        waitFor { found.visibility == View.VISIBLE }
        found.performClick()
        waitFor { screen(nav) is TeamEditMemberFragment && ada.username in texts(screen(nav).requireView()) }
        shadowOf(main).clickMenuItem(R.id.item_done)
        // Polls the server until the save has linked Bob's player to Ada's account.
        waitFor { player(bob.objectId).user.objectId == ada.objectId }
        // Connecting an existing account leaves the player waiting for that account's acceptance.
        assertEquals("USER_ACCEPTANCE_PENDING", player(bob.objectId).status)
    }

    /** The member's edit screen, from the members page through the profile's edit action. */
    private fun editMember(nav: NavHostFragment, name: String): View {
        tap(page(nav, 1), name)
        waitFor { screen(nav) is TeamMemberProfileFragment }
        // Opens the edit screen through the profile's menu action.
        MainScreen.tapMenuItem(nav.requireActivity(), R.id.activity_welnenix_member_profile_menu_edit)
        waitFor { screen(nav) is TeamEditMemberFragment }
        return screen(nav).requireView()
    }

    /** Picks the executive secretary title on the member's edit screen, and waits until it shows. */
    private fun chooseSecretaryTitle(edit: View) {
        edit.requireViewById<View>(R.id.text_view_title).performClick()
        // The title picker is a dialog, and the test waits until its secretary option exists.
        waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<View>(R.id.radio2_secretary) != null }
        ShadowDialog.getLatestDialog().requireViewById<View>(R.id.radio2_secretary).performClick()
        confirm()
        // The chosen title is only settled once the edit screen shows the secretary label.
        waitFor { edit.requireViewById<TextView>(R.id.text_view_title).text.toString() == edit.context.getString(R.string.title_exe_secretary) }
    }

    private fun enterPassword(password: String) {
        // Waits for the password dialog that guards the save or the removal, then types the
        // password and confirms.
        waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<View>(R.id.edit_text_password) != null }
        ShadowDialog.getLatestDialog().requireViewById<EditText>(R.id.edit_text_password).setText(password)
        confirm()
    }

    @Test
    fun theCaptainMakesAMemberSecretaryAndAdministratorBehindThePasswordThenRemovesTheMember() {
        val team = teamOfTwo(socialRepository(), "Larks")
        // Re-enters the current session, so the app's saved session matches the Parse user.
        signIn(ParseUser.getCurrentUser().sessionToken)
        val member = team.players.getValue(team.member.objectId)
        // Fetches the team again on each call, so every assertion sees the current server state.
        val stored = { ParseQuery.getQuery(GolfTeamModel::class.java).get(team.team.objectId) }

        val nav = members(team.team.teamName)
        val main = nav.requireActivity()
        val edit = editMember(nav, "member")
        chooseSecretaryTitle(edit)
        // Ticks the administrator box; saving then asks for the password.
        edit.requireViewById<View>(R.id.check_box_administrator).performClick()

        // a wrong password grants no rights and no title
        MainScreen.tapMenuItem(main, R.id.item_done)
        enterPassword("wrong")
        waitFor { ShadowToast.getTextOfLatestToast() == main.getString(R.string.message_password_incorrect) }
        // With the wrong password, the member gets no write access and the team has no executive
        // secretary.
        assertFalse(stored().acl.getWriteAccess(team.member.objectId))
        assertNull(stored().executiveSecretaryPlayer)
        // The save can be retried from the same edit screen.
        MainScreen.tapMenuItem(main, R.id.item_done)
        enterPassword("pw")
        waitFor { screen(nav) is TeamMembersHolderFragment }
        // After the right password, the team points to the member as executive secretary, grants
        // write access and stores the title on the player.
        assertEquals(member.objectId, stored().executiveSecretaryPlayer.objectId)
        assertTrue(stored().acl.getWriteAccess(team.member.objectId))
        assertEquals("kWELNENIX_EXE_SECRETARY", player(member.objectId).getString("titleInTeam"))

        // removing an administrator asks for the password again
        editMember(nav, "member").requireViewById<View>(R.id.button_remove_member).performClick()
        enterPassword("pw")
        waitFor { screen(nav) is TeamMembersHolderFragment }
        // A removed member is kept as an inactive player, not deleted.
        assertEquals("INACTIVE", player(member.objectId).status)
    }

    @Test
    fun theCaptainMakesAMemberSecretaryOnAnEditScreenRebuiltAfterTheMainScreenIsRecreated() {
        val team = teamOfTwo(socialRepository(), "Wrens")
        signIn(ParseUser.getCurrentUser().sessionToken)
        val member = team.players.getValue(team.member.objectId)

        // Keeps the controller so the same main screen can be recreated later.
        val controller = MainScreen.start()
        val before = TeamTab.open(controller.get())
        TeamTab.row(before, team.team.teamName).requireViewById<View>(R.id.tv_notice).performClick()
        editMember(before, "member")

        // the captain leaves the edit screen for the TV tab, the main screen is recreated (the
        // phone is turned), and the Team tab shows the edit screen again, rebuilt from its state
        MainScreen.tab(controller.get(), R.id.tv)
        // recreate destroys the activity and builds a new one from its saved state.
        controller.recreate()
        // Views and fragments from before the recreation are stale, so everything is looked up
        // again on the new instance.
        val main = controller.get()
        val nav = TeamTab.open(main)
        // The Team tab comes back on the rebuilt edit screen.
        waitFor { screen(nav) is TeamEditMemberFragment }
        val edit = screen(nav).requireView()
        chooseSecretaryTitle(edit)
        MainScreen.tapMenuItem(main, R.id.item_done)
        // This save returns to the profile, and the title is stored on the player.
        waitFor { screen(nav) is TeamMemberProfileFragment }
        assertEquals("kWELNENIX_EXE_SECRETARY", player(member.objectId).getString("titleInTeam"))
    }

    @Test
    fun aMemberWhoIsNoAdministratorOpensTheCaptainsProfile() {
        val team = teamOfTwo(socialRepository(), "Owls")
        // Signs in as the team member rather than the captain.
        signIn(logIn(team.member.username).sessionToken)

        val nav = members(team.team.teamName)
        // A member who is not an administrator gets the members list itself instead of the holder
        // with a requests page.
        waitFor { screen(nav) is TeamMembersFragment }
        tap(screen(nav).requireView().requireViewById(R.id.list_view), "captain")
        waitFor { screen(nav) is TeamMemberProfileFragment }
        val profile = screen(nav).requireView()
        assertEquals("captain", profile.requireViewById<TextView>(R.id.fragment_welnenix_team_member_profile_textview_name).text.toString())
        // The captain's profile shows the connected status.
        assertEquals(profile.context.getString(R.string.label_connected),
            profile.requireViewById<TextView>(R.id.fragment_welnenix_team_member_profile_textview_status).text.toString())
        // A member who is not an administrator has no edit action on the profile.
        assertNull(menu(nav.requireActivity()).findItem(R.id.activity_welnenix_member_profile_menu_edit))
    }
}
