package tw.com.welnenix.android.feature.team.bulletins

import analytics.MixpanelTracker
import app.dto.UserDto
import app.golf.data.ParsePollDataSource
import app.golf.data.PasswordVerifier
import app.golf.data.PollDeleter
import app.golf.data.SocialRepository
import app.golf.data.await
import app.golf.data.logIn
import app.golf.data.socialRepository
import app.golf.data.teamOfTwo
import config.StandInServer
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import tw.com.welnenix.android.infrastructure.parseobject.PollModel
import tw.com.welnenix.android.infrastructure.parseobject.PollOptionModel
import tw.com.welnenix.android.infrastructure.parseobject.UserModel

/**
 * Team polls against the server stand-in, through SocialRepository and PollViewModel as the
 * poll screens join them: a poll takes a member's vote and lists its voters; deleting a poll
 * asks for the account password first.
 */
@RunWith(RobolectricTestRunner::class)
class PollJobsTest {

    private lateinit var repo: SocialRepository

    @Before
    fun setUp() {
        StandInServer.assertRunning()
        repo = socialRepository()
    }

    /** A team of a captain and an accepted member, with a two-option poll by the captain. */
    private fun teamWithPoll(): Triple<UserModel, UserModel, PollModel> {
        val two = teamOfTwo(repo, "Polls")
        assertNull(await<Throwable?> { done ->
            repo.createPoll(two.team.objectId, two.players[two.captain.objectId]!!.objectId, "Next outing", "Pick a course", false, listOf("Hills", "Lakes")) { done(it) }
        })
        val poll = await<List<PollModel>?> { done -> repo.loadTeamPolls(two.team) { l, _ -> done(l) } }!!.single()
        return Triple(two.captain, two.member, poll)
    }

    @Test
    fun aPollTakesAMembersVoteAndShowsItsVoters() {
        val (_, member, poll) = teamWithPoll()
        logIn(member.username)
        val options = await<List<PollOptionModel>?> { done -> repo.loadPollOptions(poll) { l, _ -> done(l) } }!!
        assertEquals(listOf("Hills", "Lakes"), options.map { it.name })

        val lakes = options[1]
        lakes.addVoteUser(member)
        lakes.incrementVoteCount()
        assertNull(await<Throwable?> { done -> repo.saveOptions(listOf(lakes)) { done(it) } })

        val voters = await<List<UserDto>?> { done -> repo.loadPollVoters(lakes.objectId) { l, _ -> done(l) } }!!
        assertEquals(listOf(member.objectId to "member"), voters.map { it.objectId to it.realName })
        assertEquals(emptyList<UserDto>(), await<List<UserDto>?> { done -> repo.loadPollVoters(options[0].objectId) { l, _ -> done(l) } })
        assertEquals(lakes.objectId, await<PollOptionModel?> { done -> repo.loadPollOption(poll) { o, _ -> done(o) } }!!.objectId)
    }

    private fun <T> value(read: () -> T?): T {
        for (i in 0 until 400) {
            ShadowLooper.idleMainLooper()
            read()?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("no value")
    }

    @Test
    fun aPollIsDeletedOnlyBehindTheRightPassword() {
        val (captain, _, poll) = teamWithPoll()
        logIn(captain.username)
        val io = Dispatchers.IO
        val model = PollViewModel(ParsePollDataSource(io), PasswordVerifier(io), PollDeleter(io),
            MixpanelTracker(RuntimeEnvironment.getApplication()))

        model.checkPasswordAndDeletePoll("wrong", poll)
        assertEquals(GolfFragment.WrongPassword, value { model.navigationEventLiveData.value })
        assertEquals(false, model.loading.value)
        assertNotNull(await<PollModel?> { done -> repo.loadPoll(poll.objectId) { p, _ -> done(p) } })

        model.clearNavigationEvent()
        model.checkPasswordAndDeletePoll("pw", poll)
        assertEquals(GolfFragment.Success, value { model.navigationEventLiveData.value })
        assertNotNull(await<Throwable?> { done -> repo.loadPoll(poll.objectId) { _, e -> done(e) } })
    }
}
