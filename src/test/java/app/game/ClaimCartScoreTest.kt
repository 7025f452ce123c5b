package app.game

import android.app.Application
import androidx.lifecycle.LiveData
import app.dto.GameSnapshot
import app.dto.RoundModel
import com.parse.ParseACL
import com.parse.ParseUser
import config.StandInServer
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import session.SessionValidator
import tw.com.welnenix.android.feature.score.viewmodel.ScoreViewModel
import tw.com.welnenix.android.feature.score.viewmodel.SyncScoreFromCartViewModel
import tw.com.welnenix.android.infrastructure.parseobject.GameModel
import tw.com.welnenix.android.infrastructure.parseobject.ScoreCardModel
import tw.com.welnenix.android.infrastructure.parseobject.UserModel

/**
 * Claiming a score that a golf cart recorded: the player opens the cart's game, picks a seat,
 * links the account to it, finds the round among the own scores, and can undo the link. The
 * score port is [ScoreGateway] over the Parse endpoints, against the server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class ClaimCartScoreTest {

    private lateinit var app: Application
    private lateinit var api: ScoreGateway

    @Before
    fun setUp() {
        StandInServer.assertRunning()
        app = RuntimeEnvironment.getApplication()
        api = scoreGateway(Dispatchers.IO)
    }

    private fun signUp(prefix: String): UserModel {
        val user = UserModel()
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
        val empty = "{\"player0\": \"-,-,-,-,-,-,-,-,-,-\", \"player1\": \"-,-,-,-,-,-,-,-,-,-\"," +
            " \"player2\": \"-,-,-,-,-,-,-,-,-,-\", \"player3\": \"-,-,-,-,-,-,-,-,-,-\"}"
        val info = ScoreCardModel.ScoreInfoWrapper.fromJson(empty)
        for (seat in 0..2) info.setPlayerScore(seat, scores)
        return ScoreCardModel().apply {
            score = info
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
        game.setScoreCard0(scoreCard("4,5,3,4,4,5,3,4,4,36"))
        game.setScoreCard1(scoreCard("5,4,4,3,5,4,4,3,5,37"))
        game.acl = publicAcl()
        game.save()
        ParseUser.logOut()
        return game.objectId
    }

    private fun <T> await(data: LiveData<T>): T {
        for (i in 0 until 400) {
            ShadowLooper.idleMainLooper()
            data.value?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("no value")
    }

    @Test
    fun playerClaimsASeatOfTheCartGameAndUndoesIt() {
        val gameId = cartGame()
        val player = signUp("player")

        val claim = SyncScoreFromCartViewModel(api)
        claim.fetchGameData(gameId)
        val round: RoundModel = await(claim.gameData)
        assertFalse((0..3).any { round.hasPlayerAt(it) })     // every seat is free to pick

        claim.selectPlayer(2)
        claim.linkUserAccountToGameModelForPlayerIndex(gameId, player.objectId, claim.selectedPlayerNumber.value!! - 1)
        assertTrue(await(claim.linkResult))

        val scores = ScoreViewModel(api, SessionValidator(), app)
        scores.fetchAllScore()
        val mine: List<GameSnapshot> = await(scores.allGameList)!!
        assertEquals(listOf(gameId), mine.map { it.objectId })
        assertEquals(1, mine[0].viewerPlayerIndex)
        assertEquals("Ben", mine[0].players[1].nickname)
        assertEquals("73", mine[0].viewerProfile!!.roundId)    // 36 out + 37 in
        // the round is kept in the "MyScores" pin and can be read from there
        assertEquals(gameId, runBlocking { api.fetchSingleGame(gameId, true) }.getOrThrow()!!.objectId)

        assertEquals(true, runBlocking { api.cancelLinkUserAccount(gameId, player.objectId) }.getOrThrow())
        val claimAgain = SyncScoreFromCartViewModel(api)
        claimAgain.fetchGameData(gameId)
        assertFalse(await(claimAgain.gameData).hasPlayerAt(1))
        assertEquals(emptyList<GameSnapshot>(), runBlocking { api.fetchAllGamesSnapshot() }.getOrThrow())
    }

    @Test
    fun aTakenSeatOrASecondSeatIsRefusedAndAMissingGameFailsToLoad() {
        val gameId = cartGame()
        val first = signUp("first")
        val claim = SyncScoreFromCartViewModel(api)
        claim.linkUserAccountToGameModelForPlayerIndex(gameId, first.objectId, 0)
        assertTrue(await(claim.linkResult))
        val second = SyncScoreFromCartViewModel(api)
        second.linkUserAccountToGameModelForPlayerIndex(gameId, first.objectId, 1)   // the account sits in seat 0
        assertFalse(await(second.linkResult))
        val load = SyncScoreFromCartViewModel(api)
        load.fetchGameData(gameId)
        assertTrue(await(load.gameData).hasPlayerAt(0))
        assertFalse(await(load.gameData).hasPlayerAt(2))

        signUp("other")
        val taken = SyncScoreFromCartViewModel(api)
        taken.linkUserAccountToGameModelForPlayerIndex(gameId, ParseUser.getCurrentUser().objectId, 0)
        assertFalse(await(taken.linkResult))

        val missing = SyncScoreFromCartViewModel(api)
        missing.fetchGameData("noSuchGame")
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
            game.gameStartTime = Date(1_700_000_000_000L + it * 86_400_000L)
            game.save()
            game.objectId
        }
        runBlocking {
            assertEquals(ids.reversed(), api.fetchAllGamesSnapshot().getOrThrow()!!.map { it.objectId })  // newest first
            assertEquals(emptyList<GameSnapshot>(), api.fetchScoresSnapshot().getOrThrow())
            api.setFavoriteGame(ids[0], true).getOrThrow()
            val collected = api.fetchScoresSnapshot().getOrThrow()!!
            assertEquals(listOf(ids[0]), collected.map { it.objectId })
            assertTrue(collected[0].isFavoriteByViewer)

            api.deleteGameById(ids[1], false).getOrThrow()     // hidden for this player only
            api.deleteGameById(ids[2], true).getOrThrow()      // deleted
            assertEquals(listOf(ids[0]), api.fetchAllGamesSnapshot().getOrThrow()!!.map { it.objectId })
            assertTrue(api.fetchSingleGame(ids[1], false).isSuccess)
            assertTrue(api.fetchSingleGame(ids[2], false).isFailure)

            ParseUser.logOut()
            val signedOut = api.fetchAllGamesSnapshot()
            assertTrue(signedOut.exceptionOrNull() is ScoringException.NoUserException)
        }
    }
}
