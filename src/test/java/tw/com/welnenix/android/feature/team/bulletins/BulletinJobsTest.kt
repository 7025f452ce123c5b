package tw.com.welnenix.android.feature.team.bulletins

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import app.dto.CommentRowDto
import app.golf.data.TeamOfTwo
import app.golf.data.logIn
import app.golf.data.socialRepository
import app.golf.data.teamOfTwo
import app.golf.ui.AppUtils
import com.google.android.material.tabs.TabLayout
import config.MainScreen
import config.MoreNotifications
import config.TeamTab
import config.MainScreen.texts
import config.MainScreen.waitFor
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import tw.com.welnenix.android.R
import tw.com.welnenix.android.infrastructure.app.MainKotlinActivity
import tw.com.welnenix.android.feature.more.notification_center.NotificationOpenActivity
import tw.com.welnenix.android.infrastructure.component.PinnedHeaderExpandableListView
import tw.com.welnenix.android.infrastructure.parseobject.NotificationModel
import tw.com.welnenix.android.infrastructure.parseobject.UserModel
import tw.com.welnenix.golfaceapi.api.user.data.UserInfo

/**
 * Team bulletins from the Team tab against the server stand-in, as a captain and a member use them:
 * the team's row opens its bulletins, the captain writes a post or a poll in AddBulletinsActivity,
 * the member opens it (it is read then), comments or votes, and the captain sees who read it, also
 * after the phone is turned; a team's poll notification opens its bulletins on the poll page; a poll
 * is deleted only behind the right account password.
 */
@RunWith(RobolectricTestRunner::class)
class BulletinJobsTest {

    private lateinit var two: TeamOfTwo
    private lateinit var controller: ActivityController<MainKotlinActivity>
    private lateinit var main: MainKotlinActivity
    private lateinit var host: NavHostFragment

    @Before
    fun setUp() {
        StandInServer.assertRunning()
        two = teamOfTwo(socialRepository(), "Bulletins")
    }

    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    private fun shown(): Fragment? = host.childFragmentManager.primaryNavigationFragment

    /** Signs [user] in, opens the Team tab and, from the team's row, its bulletins on [page] (0 posts, 1 polls). */
    private fun openBulletins(user: UserModel, page: Int): ListView {
        AppUtils.saveUserInfo(logIn(user.username).sessionToken, UserInfo())
        controller = MainScreen.start()
        main = controller.get()
        host = TeamTab.open(main)
        val row = TeamTab.row(host, two.team.teamName)
        row.requireViewById<View>(R.id.rel_view_layout).performClick()
        row.requireViewById<View>(R.id.tv_join).performClick()
        waitFor { shown() is BulletinsHolderFragment }
        val holder = shown()!!
        holder.requireView().requireViewById<TabLayout>(R.id.mTabStrip).getTabAt(page)!!.select()
        waitFor { holder.childFragmentManager.findFragmentByTag("f$page")?.view != null }
        return holder.childFragmentManager.findFragmentByTag("f$page")!!.requireView().requireViewById(R.id.list_view)
    }

    /** The page's add action, the editor it opens filled with [title] and the poll's [options] and saved, then the [list] showing it. */
    private fun write(list: ListView, title: String, vararg options: String) {
        shadowOf(main).clickMenuItem(R.id.add_new_button)
        val started = shadowOf(main).nextStartedActivityForResult
        val editor = Robolectric.buildActivity(AddBulletinsActivity::class.java, started.intent).setup().get()
        editor.requireViewById<EditText>(R.id.bulletin_title).setText(title)
        options.forEachIndexed { i, name -> (editor.requireViewById<LinearLayout>(R.id.poll_options).getChildAt(i) as EditText).setText(name) }
        shadowOf(editor).clickMenuItem(R.id.menu_save)
        waitFor { editor.isFinishing }
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null)
        row(list, title)
    }

    /** Waits for the list's row titled [title]. */
    private fun row(list: ListView, title: String): View {
        waitFor { views(list).any { title in texts(it) && it.parent == list } }
        return views(list).first { title in texts(it) && it.parent == list }
    }

    /** Taps the list's row titled [title] and waits for the page it opens. */
    private fun open(list: ListView, title: String): View {
        val row = row(list, title)
        list.performItemClick(row, list.indexOfChild(row), 0)
        waitFor { shown() is BulletinCommentsFragment }
        return shown()!!.requireView()
    }

    @Test
    fun aMemberReadsAndCommentsOnACaptainsPostAndTheCaptainSeesItsReaders() {
        write(openBulletins(two.captain, 0), "Dinner")

        val posts = openBulletins(two.member, 0)
        waitFor { views(posts).any { it.id == R.id.verifiedImageView && it.visibility == View.VISIBLE } }
        val post = open(posts, "Dinner")
        post.requireViewById<EditText>(R.id.editText_fragment_postComment).setText("Count me in")
        post.requireViewById<View>(R.id.btn_fragment_commentSend).performClick()
        val comments = post.requireViewById<ListView>(R.id.listview_fragment_comment)
        waitFor { comments.adapter.count == 2 && !(comments.adapter.getItem(1) as CommentRowDto).isTemp }
        main.onBackPressedDispatcher.onBackPressed()
        waitFor { views(main.window.decorView).any { it.id == R.id.verifiedImageView && it.visibility == View.GONE } }

        val page = open(openBulletins(two.captain, 0), "Dinner")
        waitFor { "Count me in" in texts(page) && texts(page.requireViewById(R.id.tv_pieViewCount)).isNotEmpty() }
        // the pie counts the readers of the team's accounts: both have read it
        assertEquals(listOf("(2/2)"), texts(page.requireViewById(R.id.tv_pieViewCount)))
        page.requireViewById<View>(R.id.llayout_pieViewCount_bg).performClick()
        waitFor { shown() is BulletinsReadAnalysisFragment }
        val groups = shown()!!.requireView().requireViewById<PinnedHeaderExpandableListView>(R.id.listView).expandableListAdapter
        assertEquals(2 to 0, groups.getChildrenCount(0) to groups.getChildrenCount(1))

        // the captain leaves for the TV tab, the main screen is recreated (the phone is turned), and
        // the Team tab shows the readers again, rebuilt from the screen's state
        MainScreen.tab(main, R.id.tv)
        controller.recreate()
        main = controller.get()
        host = TeamTab.open(main)
        waitFor { shown() is BulletinsReadAnalysisFragment && shown()!!.view != null }
        val rebuilt = shown()!!.requireView().requireViewById<PinnedHeaderExpandableListView>(R.id.listView).expandableListAdapter
        assertEquals(2 to 0, rebuilt.getChildrenCount(0) to rebuilt.getChildrenCount(1))
    }

    private fun options(poll: View): List<View> =
        poll.requireViewById<LinearLayout>(R.id.poll_options).let { list -> (0 until list.childCount).map { list.getChildAt(it) } }

    private fun option(poll: View, name: String): View = options(poll).first { texts(it.requireViewById(R.id.name_view)) == listOf(name) }

    @Test
    fun aPollTakesAMembersVoteAndShowsItsVoters() {
        write(openBulletins(two.captain, 1), "Next outing", "Hills", "Lakes")

        val poll = open(openBulletins(two.member, 1), "Next outing")
        waitFor { options(poll).size == 2 }
        option(poll, "Lakes").performClick()
        waitFor { texts(option(poll, "Lakes").requireViewById(R.id.count_view)) == listOf("Votes: 1") }
        assertEquals(listOf("Votes: 0"), texts(option(poll, "Hills").requireViewById(R.id.count_view)))
        assertEquals(true, option(poll, "Lakes").requireViewById<CheckBox>(R.id.check).isChecked)
        option(poll, "Lakes").requireViewById<View>(R.id.count_view).performClick()
        waitFor { shown() is VoteOptionPlayersFragment && "member" in texts(shown()!!.requireView()) }
    }

    @Test
    fun aPollNotificationOpensTheTeamsBulletinsOnThePollPage() {
        AppUtils.saveUserInfo(logIn(two.member.username).sessionToken, UserInfo())
        val notice = NotificationModel().apply {
            message = "A new poll in your team"
            action = "OPEN_VIEW"
            destination = "TEAM_MANAGEMENT"
            detailDestination = "POLL_new"
            golfTeam = two.team
        }
        val opened = Robolectric.buildActivity(NotificationOpenActivity::class.java, MoreNotifications.tap(notice))
        // as on the main screen (MainScreen.start), the team list's pull-to-refresh frame closes at once
        MainScreen.closeRefreshAtOnce(opened.get())
        val screen = opened.setup().get()
        val nav = screen.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment
        val there = { nav.childFragmentManager.primaryNavigationFragment }
        // the team list takes the notification's team on its "My teams" page
        waitFor { there()?.view?.findViewById<TabLayout>(R.id.sliding_tabs) != null }
        there()!!.requireView().requireViewById<TabLayout>(R.id.sliding_tabs).getTabAt(1)!!.select()
        waitFor { there() is BulletinsHolderFragment && there()!!.view != null }
        assertEquals(1, there()!!.requireView().requireViewById<TabLayout>(R.id.mTabStrip).selectedTabPosition)
    }

    @Test
    fun aPollIsDeletedOnlyBehindTheRightPassword() {
        val polls = openBulletins(two.captain, 1)
        write(polls, "Old poll", "Yes", "No")
        open(polls, "Old poll")
        for (password in listOf("wrong", "pw")) {
            shadowOf(main).clickMenuItem(R.id.menu_delete)
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            views(dialog.window!!.decorView).filterIsInstance<EditText>().single().setText(password)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            if (password == "wrong") {
                waitFor { ShadowToast.getTextOfLatestToast() == main.getString(R.string.bulletin_wrong_password) }
                assertEquals(true, shown() is PollDetailFragment)
            }
        }
        // back on the list, which reloads without the poll
        waitFor {
            val page = (shown() as? BulletinsHolderFragment)?.childFragmentManager?.findFragmentByTag("f1")?.view
            page != null && texts(page) == listOf(main.getString(R.string.no_data))
        }
    }
}
