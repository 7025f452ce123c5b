/*
 * Runs the cart-score claim end to end in Robolectric. Helpers build a finished round directly on
 * the server through the Parse SDK, with three nicknamed seats, two nine-hole cards and a caddy.
 * The tests then sign in, go through the app's screens and check the outcome by reading the game
 * back from the server. The gateway built in setUp serves both the direct view model checks and
 * the list rules for favourites, hiding and deletion. Each sign-up leaves that user signed in, and
 * cartGame and cartRoundWithCaddy end signed out, so each test decides who acts next.
 */
package app.game

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import android.app.AlertDialog
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import app.dto.GameSnapshot
import app.dto.RoundModel
import app.ui.binding.SummaryPanelBinding
import com.parse.ParseACL
import com.parse.ParseUser
import config.MainScreen
import config.MainScreen.waitFor
import config.ScoreTab
import config.StandInServer
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import tw.com.welnenix.android.R
import tw.com.welnenix.android.feature.score.ui.CaddyFeedbackActivity
import tw.com.welnenix.android.feature.score.ui.SyncScoreDialog
import tw.com.welnenix.android.feature.score.ui.SyncScoreFromCartActivity
import tw.com.welnenix.android.feature.score.viewmodel.SyncScoreFromCartViewModel
import tw.com.welnenix.android.infrastructure.component.CheckedConstraintLayout
import tw.com.welnenix.android.infrastructure.notification.SyncScoreService
import tw.com.welnenix.android.infrastructure.parseobject.CourseModel
import tw.com.welnenix.android.infrastructure.parseobject.GameModel
import tw.com.welnenix.android.infrastructure.parseobject.ScoreCardModel
import tw.com.welnenix.android.infrastructure.parseobject.UserModel

/**
 * Claiming a score that a golf cart recorded, against the server stand-in: from the Score tab the
 * player scans the cart's code, picks a seat on the claim screen and finds the round on the tab,
 * then undoes the claim from the round's "Link players"; the caddy of a claimed round is rated
 * from the round's options. The seat and list rules run through [ScoreGateway].
 */
@RunWith(RobolectricTestRunner::class)
class ClaimCartScoreTest {

    private lateinit var api: ScoreGateway

    @Before
    fun setUp() {
        StandInServer.assertRunning()
        // One gateway per test, on the IO dispatcher; both the view models and the list checks
        // below use it.
        api = scoreGateway(Dispatchers.IO)
    }

    private fun signUp(prefix: String): UserModel {
        val user = UserModel()
        // The nanosecond suffix keeps names unique across tests that share the same server.
        val name = prefix + "-" + System.nanoTime()
        user.username = name
        user.setPassword("pw")
        user.email = "$name@example.com"
        user.signUp()
        // signed in as the app does it, so the SDK keeps one object for the user (pins need that)
        ParseUser.logOut()
        return ParseUser.logIn(name, "pw") as UserModel
    }

    private fun scoreCard(scores: String): ScoreCardModel {
        // Four seats of ten blanks each, nine holes and a total; seats 0 to 2 get the given scores
        // and seat 3 stays blank, matching the three nicknames.
        val empty = "{\"player0\": \"-,-,-,-,-,-,-,-,-,-\", \"player1\": \"-,-,-,-,-,-,-,-,-,-\"," +
            " \"player2\": \"-,-,-,-,-,-,-,-,-,-\", \"player3\": \"-,-,-,-,-,-,-,-,-,-\"}"
        val info = ScoreCardModel.ScoreInfoWrapper.fromJson(empty)
        for (seat in 0..2) info.setPlayerScore(seat, scores)
        return ScoreCardModel().apply {
            score = info
            // Public read and write, so accounts other than the creator can read the card and save
            // it.
            acl = publicAcl()
        }
    }

    private fun publicAcl() = ParseACL().apply {
        publicReadAccess = true
        publicWriteAccess = true
    }

    /** The cart's game: three named players, no accounts linked, readable by everyone. */
    private fun cartGame(): String {
        signUp("cart")
        val game = GameModel()
        game.setNickNames("Amy", "Ben", "Cal", "")
        game.gameStartTime = Date()
        // Card 0 adds up to 36 and card 1 to 37, giving the 73 that the Score tab shows for the
        // claimed round.
        game.setScoreCard0(scoreCard("4,5,3,4,4,5,3,4,4,36"))
        game.setScoreCard1(scoreCard("5,4,4,3,5,4,4,3,5,37"))
        game.acl = publicAcl()
        game.save()
        // No user is left signed in, so the caller signs in whoever acts next.
        ParseUser.logOut()
        return game.objectId
    }

    private fun <T> await(data: LiveData<T>): T {
        // Polls up to 400 times with 25 ms sleeps, about ten seconds. Idling the main looper lets
        // values posted to it reach the LiveData. Because it returns the first non-null value,
        // each check needs a fresh view model.
        for (i in 0 until 400) {
            ShadowLooper.idleMainLooper()
            data.value?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("no value")
    }

    /** Hands the scanned code to the sync service as the phone's job scheduler does with the work the app enqueued. */
    private fun runSyncWork(url: String) {
        val service = Robolectric.buildService(SyncScoreService::class.java).create().get()
        // onHandleWork is called by reflection, with the scanned URL under ARG_SYNC_URL.
        SyncScoreService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }
            .invoke(service, Intent("ACTION_SYNC_SCORE").putExtra("ARG_SYNC_URL", url))
    }

    /** The cart's round on the stand-in's first course, rated by its caddy's account once it ended. */
    private fun cartRoundWithCaddy(): String {
        val gameId = cartGame()
        val caddy = signUp("caddy")
        caddy.realName = "Cathy"
        caddy.save()
        // Any course with at least two zones will do; the game is moved onto its first two zones.
        val course = CourseModel.getQuery().include("courseZonesArray").find().first { it.courseZonesArray.size >= 2 }
        val game = GameModel.getQuery().include("scoreCard0").include("scoreCard1").get(gameId)
        game.changeCourse(course, course.courseZonesArray[0], course.courseZonesArray[1])
        game.put("caddyAccount", caddy)
        game.put("caddyName", "Cathy")
        // Saved by the caddy account, which the public ACL allows; from here on the game has a
        // course, a caddy and an end time.
        game.setGameEndTime(Date())
        game.save()
        ParseUser.logOut()
        return gameId
    }

    @Test
    fun aCartRoundIsClaimedFromItsQrCodeOnTheScoreTabAndTheClaimUndone() {
        val gameId = cartRoundWithCaddy()
        ScoreTab.signIn("player", "Ben")
        val controller = MainScreen.start()
        val main = controller.get()
        val nav = ScoreTab.open(main)
        // The empty-state scan button starts the scanner for a result; the test takes that request
        // and answers it with a URL whose h parameter is the game id.
        ScoreTab.tapEmptyState(nav, R.id.scanQrButton)
        val scanner = shadowOf(main).nextStartedActivityForResult
        val url = "https://www.company.example/player?h=$gameId"
        shadowOf(main).receiveResult(scanner.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", url))
        // Runs the sync for the scanned URL as the job scheduler would; the test waits for the
        // claim screen only after this.
        runSyncWork(url)
        waitFor { shadowOf(main).peekNextStartedActivityForResult()?.requestCode == 9978 }
        val started = shadowOf(main).nextStartedActivityForResult
        // The main screen is paused while the claim screen is built separately, from the intent it
        // was started with.
        controller.pause()
        val claim = Robolectric.buildActivity(SyncScoreFromCartActivity::class.java, started.intent).setup().get()
        val seat = claim.requireViewById<CheckedConstraintLayout>(R.id.option_two_layout)
        // Titles follow seat order, so option two is Ben's seat, index 1.
        assertEquals(listOf("Amy", "Ben", "Cal"), listOf(R.id.option_one_title, R.id.option_two_title, R.id.option_three_title)
            .map { claim.requireViewById<TextView>(it).text.toString() })
        // The seat cannot be clicked at first, so the test waits until it is enabled.
        waitFor { seat.isEnabled }
        seat.performClick()
        claim.requireViewById<View>(R.id.secondary_button).performClick()
        waitFor { claim.isFinishing }
        // Read back from the server, seat 1 now holds the signed-in account.
        assertEquals(player(gameId, 1), ParseUser.getCurrentUser().objectId)
        // Hands the claim screen's result to the main screen, which then opens the round's record
        // for this game.
        shadowOf(main).receiveResult(started.intent, shadowOf(claim).resultCode, shadowOf(claim).resultIntent)
        assertEquals(gameId, shadowOf(main).nextStartedActivityForResult.intent.getStringExtra("ARG_DETAIL_DESTINATION"))
        controller.resume()                                             // back from the round's record

        val round = ScoreTab.firstRound(ScoreTab.allScores(nav, 1))    // the tab loaded the claimed round
        assertEquals("73", round.bottomTitle.text.toString())          // 36 out + 37 in
        round.detailsLayout.performClick()                              // "Link players": not my score
        val question = { main.supportFragmentManager.fragments.filterIsInstance<SyncScoreDialog>().singleOrNull() }
        waitFor { question()?.view != null }
        // The dialog's second label, followed by the confirmation, removes this account from the
        // seat.
        SummaryPanelBinding.bind(question()!!.requireView()).secondLabel.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { player(gameId, 1) == null }
        // Once the seat is freed, the round leaves the tab and the list ends empty.
        waitFor { ScoreTab.screen(nav).requireView().requireViewById<RecyclerView>(R.id.recycler_view).childCount == 0 }
    }

    /**
     * Queries the server on every call, so the result follows changes made by the app; it is null
     * for an empty seat.
     */
    private fun player(gameId: String, seat: Int): String? = GameModel.getQuery().get(gameId).getPlayer(seat)?.objectId

    @Test
    fun theCaddyOfAClaimedRoundIsRatedFromItsOptions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE)
        val gameId = cartRoundWithCaddy()
        ScoreTab.signIn("rater", "Ben")
        // Links seat 1 directly through the gateway, skipping the scan, so this test starts from a
        // round that is already claimed.
        assertTrue(runBlocking { api.linkUserAccount(gameId, ParseUser.getCurrentUser().objectId, 1) }.isSuccess)
        val main = MainScreen.open()
        val list = ScoreTab.allScores(ScoreTab.open(main), 1)
        ScoreTab.firstRound(list).closeButton.performClick()
        val options = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertEquals(main.getString(R.string.score_card_options_send_to_contact),
            options.listView.adapter.getView(1, null, options.listView).requireViewById<TextView>(R.id.title).text.toString())
        // Item 1 of the round's options, the one with the title checked above, starts the caddy
        // rating screen.
        options.listView.performItemClick(null, 1, 1)
        val started = shadowOf(main).nextStartedActivityForResult
        val rating = Robolectric.buildActivity(CaddyFeedbackActivity::class.java, started.intent).setup().get()
        // Waits for the caddy's name that was saved with the game.
        waitFor { rating.findViewById<TextView>(R.id.caddy_name_feedback)?.text == "Cathy" }
        rating.requireViewById<RatingBar>(R.id.caddy_feedback_rating).rating = 4f
        rating.requireViewById<EditText>(R.id.caddy_feedback_input).setText("Read every green")
        // The submit button sits in the action bar's custom view, not in the content layout.
        rating.supportActionBar!!.customView.requireViewById<View>(R.id.action_bar_submit_btn).performClick()
        assertTrue(rating.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(rating).resultCode)
        // The rating is stored as JSON text in a field named after the linked seat, 1 here. A
        // missing field parses as an empty object whose stars read as NaN, so the wait below keeps
        // polling until the save arrives.
        val stored = { JSONObject(StandInServer.stored("GameModel", gameId).optString("feedBackByPlayer1", "{}")) }   // the seat linked
        waitFor { stored().optDouble("stars") == 4.0 }
        assertEquals("Read every green", stored().getString("feedback"))
    }

    @Test
    fun aTakenSeatOrASecondSeatIsRefusedAndAMissingGameFailsToLoad() {
        val gameId = cartGame()
        val first = signUp("first")
        val claim = SyncScoreFromCartViewModel(api)
        // Seat 0 is taken by the signed-in first account.
        claim.linkUserAccountToGameModelForPlayerIndex(gameId, first.objectId, 0)
        assertTrue(await(claim.linkResult))
        val second = SyncScoreFromCartViewModel(api)
        second.linkUserAccountToGameModelForPlayerIndex(gameId, first.objectId, 1)   // the account sits in seat 0
        assertFalse(await(second.linkResult))
        val load = SyncScoreFromCartViewModel(api)
        load.fetchGameData(gameId)
        // The loaded game reports the seat just linked as occupied and seat 2 as free.
        assertTrue(await(load.gameData).hasPlayerAt(0))
        assertFalse(await(load.gameData).hasPlayerAt(2))

        // signUp leaves the new account signed in, so the next link is made by a different user.
        signUp("other")
        val taken = SyncScoreFromCartViewModel(api)
        taken.linkUserAccountToGameModelForPlayerIndex(gameId, ParseUser.getCurrentUser().objectId, 0)
        // Seat 0 already belongs to the first account, so another account cannot take it.
        assertFalse(await(taken.linkResult))

        val missing = SyncScoreFromCartViewModel(api)
        missing.fetchGameData("noSuchGame")
        // An unknown id and an empty id both end in a load failure instead of game data.
        assertNotNull(await(missing.gameDataLoadFailed))
        val empty = SyncScoreFromCartViewModel(api)
        empty.fetchGameData("")
        assertNotNull(await(empty.gameDataLoadFailed))
    }

    @Test
    fun collectedHoldsTheFavouritesAndAHiddenOrDeletedGameLeavesTheLists() {
        val player = signUp("owner")
        val ids = (1..3).map {
            val game = GameModel()
            game.setPlayer0(player)
            game.setNickNames(player.username, "", "", "")
            // Start times fall one, two and three days after a fixed instant, so the third game is
            // the newest.
            game.gameStartTime = Date(1_700_000_000_000L + it * 86_400_000L)
            game.save()
            game.objectId
        }
        runBlocking {
            assertEquals(ids.reversed(), api.fetchAllGamesSnapshot().getOrThrow()!!.map { it.objectId })  // newest first
            // Collected rounds are the favourites only; there are none yet, so the list is empty.
            assertEquals(emptyList<GameSnapshot>(), api.fetchScoresSnapshot().getOrThrow())
            api.setFavoriteGame(ids[0], true).getOrThrow()
            val collected = api.fetchScoresSnapshot().getOrThrow()!!
            assertEquals(listOf(ids[0]), collected.map { it.objectId })
            assertTrue(collected[0].isFavoriteByViewer)

            api.deleteGameById(ids[1], false).getOrThrow()     // hidden for this player only
            api.deleteGameById(ids[2], true).getOrThrow()      // deleted
            assertEquals(listOf(ids[0]), api.fetchAllGamesSnapshot().getOrThrow()!!.map { it.objectId })
            // A hidden game can still be fetched by id; a deleted one cannot.
            assertTrue(api.fetchSingleGame(ids[1], false).isSuccess)
            assertTrue(api.fetchSingleGame(ids[2], false).isFailure)

            val partner = signUp("partner")                    // a round both play: each hides it in turn
            val shared = GameModel()
            shared.setPlayer0(player)
            shared.setPlayer(1, partner)
            shared.setNickNames(player.username, partner.username, "", "")
            shared.gameStartTime = Date()
            shared.acl = publicAcl()
            shared.save()
            api.deleteGameById(shared.objectId, false).getOrThrow()
            // Each player hides the shared round while signed in; partner, who signed up last,
            // goes first.
            ParseUser.logIn(player.username, "pw")
            api.deleteGameById(shared.objectId, false).getOrThrow()
            ParseUser.logIn(partner.username, "pw")
            assertEquals(emptyList<String>(), api.fetchAllGamesSnapshot().getOrThrow()!!.map { it.objectId })
            val hiddenFor = StandInServer.stored("GameModel", shared.objectId).getJSONArray("hiddenForPlayers")
            // Both accounts are listed in the server's hiddenForPlayers; they are compared as a
            // set because their order is not checked.
            assertEquals(setOf(partner.objectId, player.objectId), (0 until hiddenFor.length()).map { hiddenFor.getString(it) }.toSet())

            ParseUser.logOut()
            val signedOut = api.fetchAllGamesSnapshot()
            // With no user signed in, the list call fails with NoUserException instead of
            // returning a list.
            assertTrue(signedOut.exceptionOrNull() is ScoringException.NoUserException)
        }
    }
}
