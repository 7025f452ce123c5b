package tw.com.welnenix.android.feature.team.game

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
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
import app.golf.ui.DateUtils
import app.tournament2.GroupGamePlayersFragment
import app.tournament2.ScoreInputDialogFragment
import com.parse.ParseQuery
import com.parse.ParseUser
import config.MainScreen
import config.MainScreen.waitFor
import config.StandInServer
import config.TeamTab
import config.TeamTab.screen
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import score.NetScoreRow
import tw.com.welnenix.android.R
import tw.com.welnenix.android.infrastructure.parseobject.GameModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamHandicapModel
import tw.com.welnenix.golfaceapi.api.user.data.UserInfo
import java.time.Duration
import java.util.Date

/**
 * Team games from the Team tab against the server stand-in, tapped as a user taps them. A captain's
 * game: the captain makes its four groups on the members card, which keep their places (their
 * numbers), gives a guest's place to a member, enters two groups' strokes on the scoreboard's score
 * pad, and the rank screens rank them, players without strokes last; after a restart the games list and the scoreboard show them again. A group-by-group game: the captain
 * makes his group on its card, awards a prize and posts on the game board; the member finds the game
 * in the list, which offers him no new game. A game deleted on another phone: each tap of its board
 * says the board cannot be loaded.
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

    /** The texts of the views [ids] in each row the rank screen lists. */
    private fun ranking(nav: NavHostFragment, list: Int, vararg ids: Int): List<List<String>> {
        val rows = screen(nav).requireView().requireViewById<ListView>(list)
        waitFor { (rows.adapter?.count ?: 0) >= 2 }
        return (0 until rows.adapter.count).map { i ->
            val row = rows.adapter.getView(i, null, rows)
            ids.map { row.requireViewById<TextView>(it).text.toString() }
        }
    }

    /** Taps the visible row of [list] that shows [text], once it is there. */
    private fun tapRow(list: ListView, text: String) {
        val row = { (0 until list.childCount).map(list::getChildAt).firstOrNull { text in MainScreen.texts(it) } }
        waitFor { row() != null }
        list.performItemClick(row(), list.getPositionForView(row()), 0)
        settle()
    }

    /** The screen [from] started for a result, built as the phone starts it. */
    private inline fun <reified A : Activity> started(from: Activity): Pair<Intent, A> {
        waitFor { shadowOf(from).peekNextStartedActivityForResult() != null }
        settle()
        val started = shadowOf(from).nextStartedActivityForResult
        return started.intent to Robolectric.buildActivity(A::class.java, started.intent).setup().get()
    }

    /** Back on [from] once [activity] has finished, with the result it set. */
    private fun finished(from: Activity, intent: Intent, activity: Activity) {
        waitFor { activity.isFinishing }
        shadowOf(from).receiveResult(intent, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
        settle()
    }

    private fun confirm() {
        waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    private fun back(nav: NavHostFragment) = nav.requireActivity().onBackPressedDispatcher.onBackPressed()

    private fun tap(nav: NavHostFragment, card: Int) = screen(nav).requireView().requireViewById<View>(card).performClick()

    private inline fun <reified F> waitForScreen(nav: NavHostFragment) = waitFor { screen(nav) is F && screen(nav).view != null }

    /** The captain's new game of the kind the add action's dialog lists at [kind] (saved without a name first), opened in its detail. */
    private fun addGame(nav: NavHostFragment, kind: Int) {
        val main = nav.requireActivity()
        shadowOf(main).clickMenuItem(R.id.action_team_add_new_game)
        ShadowAlertDialog.getLatestAlertDialog().listView.performItemClick(null, kind, 0)
        val (intent, newGame) = started<TeamNewGameActivity>(main)
        val settings = newGame.supportFragmentManager.findFragmentById(R.id.frame_main)!!.requireView()
        waitFor { settings.requireViewById<View>(R.id.zone_A).tag == true }
        val name = settings.requireViewById<EditText>(R.id.game_name)
        val typed = name.text.toString()
        name.setText("")
        val save = newGame.supportActionBar!!.customView.requireViewById<View>(R.id.save_btn).also { it.performClick() }
        assertEquals("Enter the game's name. Fill in every field", ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString())
        confirm()
        name.setText(typed)
        save.performClick()
        confirm()
        finished(main, intent, newGame)
        waitForScreen<TeamGameDetailFragment>(nav)
    }

    /** Opens the members card's group list, which holds no group yet, and taps its add row. */
    private fun openGroupsAndTapAdd(nav: NavHostFragment): ListView {
        tap(nav, R.id.cardview_members)
        waitForScreen<PlayersGroupingFragment>(nav)
        val groups = screen(nav).requireView().requireViewById<ListView>(R.id.member_group_list)
        waitFor { groups.childCount == 1 }
        groups.getChildAt(0).requireViewById<View>(R.id.contentRow).performClick()
        return groups
    }

    /** In the group editor the captain picks [player], or adds the guest [guest], and confirms the group; returns the game's id. */
    private fun makeGroup(main: Activity, player: String?, guest: String?): String? {
        val (intent, editor) = started<EditGroupActivity>(main)
        val group = editor.supportFragmentManager.findFragmentById(R.id.container)!!.requireView()
        val players = group.requireViewById<ListView>(R.id.player_list_view)
        if (player != null) tapRow(players, player)
        if (guest != null) {
            waitFor { players.childCount > 1 }
            group.requireViewById<View>(R.id.add_guest_button).performClick()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            editText(dialog.window!!.decorView).setText(guest)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            settle()
        }
        editor.supportActionBar!!.customView.requireViewById<View>(R.id.header_confirm_button).performClick()
        finished(main, intent, editor)
        return intent.getStringExtra("arg_game_tournament_object_id")
    }

    private fun editText(view: View): EditText =
        view as? EditText ?: (0 until (view as ViewGroup).childCount).firstNotNullOf { runCatching { editText(view.getChildAt(it)) }.getOrNull() }

    /** On the scoreboard the captain opens [player]'s group, enters the strokes hole by hole on the score pad and leaves saving. */
    private fun enterScores(nav: NavHostFragment, player: String, strokes: List<Int>) {
        val main = nav.requireActivity()
        tapRow(screen(nav).requireView().requireViewById(R.id.score_list_view), player)
        val (intent, scoring) = started<TeamGameScoreActivity>(main)
        val group = scoring.supportFragmentManager.findFragmentById(R.id.content) as GroupGamePlayersFragment
        waitFor { group.requireView().requireViewById<TextView>(R.id.text_course_name).text.isNotEmpty() }
        tapFirstScore(group.requireView().requireViewById(R.id.scorecardView))
        val pad = scoring.supportFragmentManager.findFragmentByTag("scoreInput") as ScoreInputDialogFragment
        val keys = listOf(R.id.btn_score_value_1, R.id.btn_score_value_2, R.id.btn_score_value_3, R.id.btn_score_value_4,
            R.id.btn_score_value_5, R.id.btn_score_value_6, R.id.btn_score_value_7, R.id.btn_score_value_8, R.id.btn_score_value_9)
        for (stroke in strokes) {
            pad.requireView().requireViewById<View>(keys[stroke - 1]).performClick()
            ShadowSystemClock.advanceBy(Duration.ofMillis(250))
            settle()
        }
        pad.requireDialog().onBackPressed()
        settle()
        scoring.onBackPressedDispatcher.onBackPressed()
        finished(main, intent, scoring)
    }

    /** A tap on the score card's first hole of its first player (the card's 22.5 column units, 5 px gaps and 8 row units). */
    private fun tapFirstScore(card: View) {
        val unit = (card.width - 90) / 22.5f
        val row = (card.height - 20) / 8f
        val x = 4.5f * unit + 5 + unit / 2
        val y = 2 * row + 8 + 0.75f * row
        val down = SystemClock.uptimeMillis()
        card.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        card.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0))
        settle()
    }

    @Test
    fun theCaptainGroupsANewGameChangesAPlayerAndEntersEachGroupsScores() {
        StandInServer.assertRunning()
        val repo = socialRepository()
        val two = teamOfTwo(repo, "Cup")
        for ((user, handicap) in listOf(two.captain.objectId to 2, two.member.objectId to 12)) {
            val row = GolfTeamHandicapModel()
            val dayBefore = Date(gameDay.time - 24 * 3600 * 1000)
            row.setGolfTeam(two.team); row.setPlayer(two.players[user]); row.setHandicap(handicap); row.setValidFrom(dayBefore); row.setValidTo(dayBefore)
            assertNull(await<Throwable?> { done -> repo.saveHandicap(row, true) { done(it) } })
        }
        val nav = openGames(two.team.teamName)
        val main = nav.requireActivity()
        addGame(nav, 1)

        // the members card lists no group yet: the captain makes group 1 of himself, groups 2 to 4 of guests
        val groups = openGroupsAndTapAdd(nav)
        makeGroup(main, "captain", null)
        waitFor { groups.childCount == 2 && "captain" in MainScreen.texts(groups.getChildAt(0)) }
        var gameId: String? = null
        for ((i, guest) in listOf("Walker", "Omar", "Yara").withIndex()) {
            waitFor { groups.adapter.count == i + 2 }
            groups.setSelection(i + 1)   // scrolled down to the add row
            waitFor { groups.lastVisiblePosition > i }
            groups.getChildAt(i + 1 - groups.firstVisiblePosition).requireViewById<View>(R.id.contentRow).performClick()
            gameId = makeGroup(main, null, guest)
        }
        waitFor { groups.adapter.count == 5 }
        groups.setSelection(0)
        // a group's place numbers it: each keeps its place on the list and as stored
        assertEquals(listOf(listOf("Group 1", "captain"), listOf("Group 2", "Walker"), listOf("Group 3", "Omar"), listOf("Group 4", "Yara")),
            (0 until 4).map { MainScreen.texts(groups.adapter.getView(it, null, groups)).filter(String::isNotEmpty) })
        val stored = StandInServer.stored("GolfTeamTournamentModel", gameId).getJSONArray("games")
        assertEquals(listOf("captain", "Walker", "Omar", "Yara"), (0 until 4).map {
            JSONObject(StandInServer.stored("GameModel", stored.getJSONObject(it).getString("objectId")).getString("nickNames")).getString("player0")
        })

        // group 2's guest gives his place to the member
        shadowOf(main).clickMenuItem(R.id.menu_item_edit)
        settle()
        groups.getChildAt(1).requireViewById<View>(R.id.editButton).performClick()
        waitForScreen<EditGroupPlayerFragment>(nav)
        val seats = screen(nav).requireView().requireViewById<ListView>(R.id.list_view)
        waitFor { seats.childCount == 2 }
        seats.getChildAt(0).requireViewById<View>(R.id.remove_button).performClick()
        confirm()
        val (intent, change) = started<ChangeGroupPlayerActivity>(main)
        tapRow(change.requireViewById(R.id.listView1), "member")
        // the change screen closes as it sends the group; the user is back once it is stored
        waitFor { ParseQuery.getQuery(GameModel::class.java).whereEqualTo("player0", two.member).count() == 1 }
        finished(main, intent, change)
        waitFor { "member" in MainScreen.texts(seats) }
        back(nav)
        waitForScreen<PlayersGroupingFragment>(nav)
        val regrouped = screen(nav).requireView().requireViewById<ListView>(R.id.member_group_list)
        waitFor { regrouped.childCount >= 2 && "member" in MainScreen.texts(regrouped.getChildAt(1)) }
        back(nav)   // leaves editing
        back(nav)
        waitForScreen<TeamGameDetailFragment>(nav)

        // the scoreboard: 78 strokes (76 net) for the captain, 83 (71 net) for the member
        tap(nav, R.id.btn_scoreboard)
        waitForScreen<EditScoreListFragment>(nav)
        enterScores(nav, "captain", List(12) { 4 } + List(6) { 5 })
        // the captain finds the member's group by a search; back with its strokes, the same search shows them
        val search = screen(nav).requireView().requireViewById<EditText>(R.id.input_search)
        search.setText("member")
        enterScores(nav, "member", List(7) { 4 } + List(11) { 5 })
        val scored = screen(nav).requireView().requireViewById<ListView>(R.id.score_list_view)
        waitFor { "83" in MainScreen.texts(scored) }
        search.setText("member")
        waitFor { scored.childCount == 1 }
        assertEquals(listOf("2", "member", "83"), MainScreen.texts(scored.getChildAt(0)).filter(String::isNotEmpty))
        back(nav)
        waitForScreen<TeamGameDetailFragment>(nav)
        tap(nav, R.id.cardview_game_schedule)
        waitForScreen<NetScoreRankFragment>(nav)
        assertEquals(listOf(listOf("1", "member", "71"), listOf("2", "captain", "76")),
            ranking(nav, R.id.listView, R.id.name, R.id.total, R.id.strokes))
        back(nav)
        waitForScreen<TeamGameDetailFragment>(nav)
        tap(nav, R.id.cardview_group_info)
        waitForScreen<ScoreSumRankFragment>(nav)
        // the course's par is 72; the players with no strokes come last
        assertEquals(listOf(listOf("1", "captain", "+6", "78"), listOf("2", "member", "+11", "83"), listOf("3", "Omar", "-", "0"), listOf("3", "Yara", "-", "0")),
            ranking(nav, R.id.score_sum_list, R.id.name, R.id.total, R.id.to_par, R.id.strokes))

        // after a restart the games list shows the game, with the captain's strokes, and its scoreboard the groups, 1 and 2 first
        val again = openGames(two.team.teamName)
        val games = screen(again).requireView().requireViewById<ListView>(R.id.games_list)
        tapRow(games, "78")
        waitForScreen<TeamGameDetailFragment>(again)
        tap(again, R.id.btn_scoreboard)
        waitForScreen<EditScoreListFragment>(again)
        val board = screen(again).requireView().requireViewById<ListView>(R.id.score_list_view)
        waitFor { board.childCount >= 2 }
        assertEquals(listOf(listOf("1", "captain", "78"), listOf("2", "member", "83")), (0 until 2).map { MainScreen.texts(board.getChildAt(it)).filter(String::isNotEmpty) })
        settle()
    }

    @Test
    fun aGroupWithAnEmptySeatBetweenItsPlayersChangesAndFillsTheSeatsItsRowsShow() {
        StandInServer.assertRunning()
        val repo = socialRepository()
        val two = teamOfTwo(repo, "Cup")
        val nav = openGames(two.team.teamName)
        val main = nav.requireActivity()
        addGame(nav, 1)
        val groups = openGroupsAndTapAdd(nav)
        val tournamentId = makeGroup(main, "captain", "Walker")
        waitFor { groups.childCount == 2 }
        // on another phone the guest moves to seat 3, leaving seat 2 empty
        val gameId = StandInServer.stored("GolfTeamTournamentModel", tournamentId).getJSONArray("games").getJSONObject(0).getString("objectId")
        val game = ParseQuery.getQuery(GameModel::class.java).get(gameId)
        game.setPlayerName(2, "Walker"); game.setPlayerName(1, "")
        assertNull(await<Throwable?> { done -> repo.saveGame(game) { done(it) } })
        val seatsStored = { JSONObject(StandInServer.stored("GameModel", gameId).getString("nickNames")).let { n -> (0..3).map { n.optString("player$it") } } }
        shadowOf(main).clickMenuItem(R.id.menu_item_edit)
        settle()
        groups.getChildAt(0).requireViewById<View>(R.id.editButton).performClick()
        waitForScreen<EditGroupPlayerFragment>(nav)
        val seats = screen(nav).requireView().requireViewById<ListView>(R.id.list_view)
        waitFor { seats.childCount == 3 && "Walker" in MainScreen.texts(seats.getChildAt(1)) }

        // the guest's row gives his seat to the member
        seats.getChildAt(1).requireViewById<View>(R.id.remove_button).performClick()
        confirm()
        val (intent, change) = started<ChangeGroupPlayerActivity>(main)
        tapRow(change.requireViewById(R.id.listView1), "member")
        waitFor { "member" in seatsStored() }
        finished(main, intent, change)
        assertEquals(listOf("captain", "", "member", ""), seatsStored())

        // the add row fills the empty seat with a guest (the manifest's permission, which Robolectric does not grant, lets it queue the save)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE)
        waitFor { seats.childCount == 3 && "member" in MainScreen.texts(seats.getChildAt(1)) }
        seats.getChildAt(2).requireViewById<View>(R.id.add_button).performClick()
        val (addIntent, add) = started<ChangeGroupPlayerActivity>(main)
        waitFor { add.requireViewById<ListView>(R.id.listView1).childCount > 1 }
        add.requireViewById<View>(R.id.add_players).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        editText(dialog.window!!.decorView).setText("Omar")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { "Omar" in seatsStored() }
        finished(main, addIntent, add)
        assertEquals(listOf("captain", "Omar", "member", ""), seatsStored())
        settle()
    }

    @Test
    fun theCaptainMakesHisGroupOnItsCardAwardsAPrizeAndPostsOnTheGameBoard() {
        StandInServer.assertRunning()
        val two = teamOfTwo(socialRepository(), "Cup")
        val nav = openGames(two.team.teamName)
        val main = nav.requireActivity()
        addGame(nav, 0)
        val groupCard = screen(nav).requireView().requireViewById<TextView>(R.id.cardview_group_game_text)
        assertEquals(main.getString(R.string.add_a_group), groupCard.text.toString())

        // the group card makes the captain's group and opens its score card, which he leaves for later
        tap(nav, R.id.cardview_group_game)
        confirm()
        val (scoreIntent, scoring) = started<TeamGameScoreActivity>(main)
        waitFor { scoring.requireViewById<TextView>(R.id.text_course_name).text.isNotEmpty() }
        scoring.onBackPressedDispatcher.onBackPressed()
        finished(main, scoreIntent, scoring)
        waitFor { groupCard.text.toString() == main.getString(R.string.add_a_group_score) }

        // the captain is the champion
        tap(nav, R.id.cardview_group)
        waitForScreen<PrizeListFragment>(nav)
        shadowOf(main).clickMenuItem(R.id.add_new_button)
        val (prizeIntent, prize) = started<AddPrizeActivity>(main)
        val award = prize.supportFragmentManager.findFragmentById(R.id.container)!!.requireView()
        award.requireViewById<View>(R.id.member_name_textview).performClick()
        val (selectIntent, select) = started<SelectPrizeMemberActivity>(prize)
        tapRow(select.requireViewById(R.id.roster_list), "captain")
        finished(prize, selectIntent, select)
        award.requireViewById<View>(R.id.first_place_checkbox).performClick()
        prize.supportActionBar!!.customView.requireViewById<View>(R.id.toolbar_done_imageview).performClick()
        finished(main, prizeIntent, prize)
        val prizes = screen(nav).requireView().requireViewById<ListView>(R.id.list_view)
        waitFor { prizes.childCount == 1 && MainScreen.texts(prizes.getChildAt(0)).containsAll(listOf("captain", "Champion")) }
        back(nav)
        waitForScreen<TeamGameDetailFragment>(nav)

        // the game board has no post yet: the captain writes it, and the board shows it
        tap(nav, R.id.btn_scoreboard_disabled)
        confirm()
        val (postIntent, editor) = started<AddTournamentPostActivity>(main)
        editor.requireViewById<EditText>(R.id.edit_text_content).setText("Tee off at eight")
        editor.supportActionBar!!.customView.requireViewById<View>(R.id.image_save).performClick()
        finished(main, postIntent, editor)
        tap(nav, R.id.btn_scoreboard_disabled)
        waitForScreen<TournamentPostFragment>(nav)
        assertEquals("Tee off at eight", screen(nav).requireView().requireViewById<TextView>(R.id.tv_feedItem_content).text.toString())

        // the member, who may not add games, finds it in the list
        logIn(two.member.username)
        val memberNav = openGames(two.team.teamName)
        assertNull(addGameAction(screen(memberNav) as TeamGamesFragment))
        tapRow(screen(memberNav).requireView().requireViewById(R.id.games_list), String.format(main.getString(R.string.new_game_name), DateUtils.getMonthName(main)))
        waitForScreen<TeamGameDetailFragment>(memberNav)
        settle()
    }

    @Test
    fun aGameDeletedOnAnotherPhoneSaysSoOnEachTapOfItsBoard() {
        StandInServer.assertRunning()
        val repo = socialRepository()
        val two = teamOfTwo(repo, "Cup")
        val nav = openGames(two.team.teamName)
        addGame(nav, 0)
        val gameId = screen(nav).requireArguments().getString("arg_game_tournament_object_id")!!
        assertNull(await<Throwable?> { done -> repo.clearTournament(gameId) { done(it) } })
        ShadowToast.reset()
        // the board cannot be loaded: each tap says so, and the screen stays
        for (taps in 1..2) {
            tap(nav, R.id.btn_scoreboard_disabled)
            waitFor { ShadowToast.shownToastCount() == taps }
            assertEquals("Connection error", ShadowToast.getTextOfLatestToast())
        }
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
