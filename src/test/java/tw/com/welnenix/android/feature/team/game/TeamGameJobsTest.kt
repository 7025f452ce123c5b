package tw.com.welnenix.android.feature.team.game

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import app.dto.GameSnapshot
import app.dto.PlayerSnapshot
import app.dto.ScorecardSnapshot
import app.dto.TeamHandicapRowDto
import app.dto.ZoneSnapshot
import app.golf.data.await
import app.golf.data.logIn
import app.golf.data.socialRepository
import app.golf.data.teamOfTwo
import app.golf.ui.AppUtils
import com.parse.ParseUser
import app.tournament2.GroupGamePlayersFragment
import app.tournament2.ScoreInputDialogFragment
import config.MainScreen.waitFor
import config.TeamTab
import config.TeamTab.screen
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import android.os.Looper
import java.time.Duration
import score.NetScoreRow
import tw.com.welnenix.android.R
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamHandicapModel
import tw.com.welnenix.golfaceapi.api.user.data.UserInfo
import java.util.Date

/**
 * Team games from the Team tab against the server stand-in: the captain creates a group-by-group
 * game on the team's games screen (the nearest course's first two zones), each player adds a group
 * in the game's detail and enters its strokes on the score pad, and the rank screens list the net
 * score and score-sum rankings. Only the captain's games screen offers to add a game.
 */
@RunWith(RobolectricTestRunner::class)
class TeamGameJobsTest {

    private val gameDay = Date()

    private fun settle() = waitFor { shadowOf(Looper.getMainLooper()).isIdle }

    /** The signed-in user's team games screen, through the Team tab's team list row and its games action. */
    private fun openGames(teamName: String): NavHostFragment {
        AppUtils.saveUserInfo(ParseUser.getCurrentUser().sessionToken, UserInfo())   // as the sign-in screen keeps it
        val nav = TeamTab.open()
        val row = TeamTab.row(nav, teamName)
        row.requireViewById<View>(R.id.rel_view_layout).performClick()
        row.requireViewById<View>(R.id.tv_option_three).performClick()
        waitFor { screen(nav) is TeamGamesFragment && screen(nav).view != null }
        settle()
        shadowOf(nav.requireActivity()).clearNextStartedActivities()   // the first visit's team tutorial
        return nav
    }

    /** The games screen's add-game action, as its options menu offers it. */
    private fun addGameAction(games: TeamGamesFragment) =
        RoboMenu(games.requireContext()).also { games.onCreateOptionsMenu(it, games.requireActivity().menuInflater) }
            .findItem(R.id.action_team_add_new_game)

    /** In the game's detail the signed-in player adds a group, enters its strokes hole by hole and leaves saving. */
    private fun playGroup(nav: NavHostFragment, strokes: List<Int>) {
        val main = nav.requireActivity()
        screen(nav).requireView().requireViewById<View>(R.id.cardview_group_game).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { shadowOf(main).peekNextStartedActivityForResult() != null }
        settle()
        val started = shadowOf(main).nextStartedActivityForResult
        val scoring = Robolectric.buildActivity(TeamGameScoreActivity::class.java, started.intent).setup().get()
        val group = scoring.supportFragmentManager.findFragmentById(R.id.content) as GroupGamePlayersFragment
        waitFor { group.requireView().requireViewById<TextView>(R.id.text_course_name).text.isNotEmpty() }
        group.onScoreClicked(0, 0)
        settle()
        val pad = scoring.supportFragmentManager.findFragmentByTag("scoreInput") as ScoreInputDialogFragment
        val buttons = listOf(R.id.btn_score_value_1, R.id.btn_score_value_2, R.id.btn_score_value_3, R.id.btn_score_value_4,
            R.id.btn_score_value_5, R.id.btn_score_value_6, R.id.btn_score_value_7, R.id.btn_score_value_8, R.id.btn_score_value_9)
        for (stroke in strokes) {
            pad.requireView().requireViewById<View>(buttons[stroke - 1]).performClick()
            ShadowSystemClock.advanceBy(Duration.ofMillis(250))
            settle()
        }
        pad.dismiss()
        scoring.onBackPressedDispatcher.onBackPressed()
        waitFor { scoring.isFinishing }
        shadowOf(main).receiveResult(started.intent, shadowOf(scoring).resultCode, null)
        waitFor { screen(nav) is TeamGameDetailFragment }
        settle()
    }

    /** Rank, name and total of each row the rank screen lists. */
    private fun ranking(nav: NavHostFragment, list: Int): List<List<String>> {
        val rows = screen(nav).requireView().requireViewById<ListView>(list)
        waitFor { (rows.adapter?.count ?: 0) == 2 }
        return (0 until rows.adapter.count).map { i ->
            val row = rows.adapter.getView(i, null, rows)
            listOf(R.id.name, R.id.total, R.id.strokes).map { row.requireViewById<TextView>(it).text.toString() }
        }
    }

    @Test
    fun aGameWithTwoGroupsRanksTheEnteredScoresByNetScoreAndStrokes() {
        StandInServer.assertRunning()
        val repo = socialRepository()
        val two = teamOfTwo(repo, "Cup")
        for ((user, handicap) in listOf(two.captain.objectId to 2, two.member.objectId to 12)) {
            val row = GolfTeamHandicapModel()
            val dayBefore = Date(gameDay.time - 24 * 3600 * 1000)
            row.setGolfTeam(two.team); row.setPlayer(two.players[user]); row.setHandicap(handicap); row.setValidFrom(dayBefore); row.setValidTo(dayBefore)
            assertNull(await<Throwable?> { done -> repo.saveHandicap(row, true) { done(it) } })
        }

        // the captain adds a group-by-group game
        val nav = openGames(two.team.teamName)
        val main = nav.requireActivity()
        (screen(nav) as TeamGamesFragment).onOptionsItemSelected(addGameAction(screen(nav) as TeamGamesFragment)!!)
        ShadowAlertDialog.getLatestAlertDialog().listView.performItemClick(null, 0, 0)
        settle()
        val started = shadowOf(main).nextStartedActivityForResult
        val newGame = Robolectric.buildActivity(TeamNewGameActivity::class.java, started.intent).setup().get()
        val settings = newGame.supportFragmentManager.findFragmentById(R.id.frame_main)!!.requireView()
        waitFor { settings.requireViewById<View>(R.id.zone_A).tag == true }
        newGame.supportActionBar!!.customView.requireViewById<View>(R.id.save_btn).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { newGame.isFinishing }
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(newGame).resultIntent)
        waitFor { screen(nav) is TeamGameDetailFragment && screen(nav).view != null }
        // 78 strokes, 76 net
        playGroup(nav, List(12) { 4 } + List(6) { 5 })

        // the member, who may not add games, opens it from the list and adds a second group
        logIn(two.member.username)
        val memberNav = openGames(two.team.teamName)
        val games = screen(memberNav) as TeamGamesFragment
        assertNull(addGameAction(games))
        val list = games.requireView().requireViewById<ListView>(R.id.games_list)
        waitFor { (list.adapter?.count ?: 0) == 1 }
        list.performItemClick(null, 0, 0)
        waitFor { screen(memberNav) is TeamGameDetailFragment && screen(memberNav).view != null }
        // 83 strokes, 71 net
        playGroup(memberNav, List(7) { 4 } + List(11) { 5 })

        screen(memberNav).requireView().requireViewById<View>(R.id.cardview_game_schedule).performClick()
        waitFor { screen(memberNav) is NetScoreRankFragment }
        assertEquals(listOf(listOf("1", "member", "71"), listOf("2", "captain", "76")), ranking(memberNav, R.id.listView))
        memberNav.navController.popBackStack()
        waitFor { screen(memberNav) is TeamGameDetailFragment && screen(memberNav).view != null }
        screen(memberNav).requireView().requireViewById<View>(R.id.cardview_group_info).performClick()
        waitFor { screen(memberNav) is ScoreSumRankFragment }
        assertEquals(listOf(listOf("1", "captain", "78"), listOf("2", "member", "83")), ranking(memberNav, R.id.score_sum_list))
        settle()
    }

    @Test
    fun equalNetScoresShareARankAndPlayersWithoutAHandicapFollow() {
        val ranked = rank(
            listOf(group("a" to 80, "b" to 75, "c" to 90), group("d" to 72, "e" to 70)),
            listOf(row("a", 10), row("b", 5), row("d", 2), row("e", 0), row("a", 30)),
        )
        // a: 70, b: 70, d: 70 tie first; e: 70 too; c has no handicap and no net score
        assertEquals(listOf("1", "1", "1", "1", "5"), ranked.map { it.rank })
        assertEquals("c", ranked.last().name)
        val split = rank(listOf(group("a" to 80, "b" to 76, "c" to 79)), listOf(row("a", 8), row("b", 4), row("c", 6)))
        assertEquals(listOf("a" to "1", "b" to "1", "c" to "3"), split.map { it.name to it.rank })
    }

    private fun row(user: String, handicap: Int) = TeamHandicapRowDto(handicap, gameDay, user)

    /** One group's game: each linked player's gross split over the two nines. */
    private fun group(vararg players: Pair<String, Int>): GameSnapshot {
        val slots = players.toList()
        fun card(half: Int) = ScorecardSnapshot(
            null, ZoneSnapshot(null, "zone$half", half, List(10) { "4" }, emptyList<Any>(), emptyList<Any>(), emptyList<Any>(), emptyList<Any>()),
            slots.map { (_, gross) -> List(9) { "-" } + (gross / 2 + half * (gross % 2)).toString() }, null,
            slots.map { (_, gross) -> gross / 2 + half * (gross % 2) }, null,
        )
        return GameSnapshot(null, null, null, null, null, null, null, null, null, false, false, null, null, null, null, -1, false, null, null,
            slots.mapIndexed { i, (user, _) -> PlayerSnapshot(i, true, true, user, user, null, null, null, null, false) },
            emptyList(), listOf(card(0), card(1)))
    }

    /** The net score rank screen's ranking over [games], with the handicap rows as its load keeps them. */
    @Suppress("UNCHECKED_CAST")
    private fun rank(games: List<GameSnapshot>, rows: List<TeamHandicapRowDto>): List<NetScoreRow> {
        val screen = NetScoreRankFragment()
        val entryType = Class.forName(NetScoreRankFragment::class.java.name + "\$HandicapEntry")
        val newEntry = entryType.getDeclaredConstructor(NetScoreRankFragment::class.java).apply { isAccessible = true }
        val entries = rows.map { row ->
            newEntry.newInstance(screen).also {
                entryType.getDeclaredField("handicap").apply { isAccessible = true }.set(it, row.handicap)
                entryType.getDeclaredField("playerId").apply { isAccessible = true }.set(it, row.userObjectId)
            }
        }
        NetScoreRankFragment::class.java.getDeclaredField("handicaps").apply { isAccessible = true }.set(screen, entries)
        val rowsOf = NetScoreRankFragment::class.java.getDeclaredMethod("rows", List::class.java).apply { isAccessible = true }
        return rowsOf.invoke(screen, games) as List<NetScoreRow>
    }
}
