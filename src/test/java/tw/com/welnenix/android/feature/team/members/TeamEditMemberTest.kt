package tw.com.welnenix.android.feature.team.members

import analytics.MixpanelTracker
import app.golf.data.PasswordVerifier
import app.golf.data.TeamCaptainRepository
import app.golf.data.TeamPlayerRepository
import app.golf.data.await
import app.golf.data.createTeam
import app.golf.data.logIn
import app.golf.data.signUp
import app.golf.data.socialRepository
import com.parse.ParseObject
import config.StandInServer
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tw.com.welnenix.android.feature.team.members.TeamMembersViewModel.TeamMemberEvent
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel

/**
 * The edit member screen's view model, built from the classes the graph gives it, against the
 * server stand-in: the captain makes a member the executive secretary and an administrator (with
 * the account password), then removes the member from the team.
 */
@RunWith(RobolectricTestRunner::class)
class TeamEditMemberTest {

    private fun event(vm: TeamMembersViewModel, call: () -> Unit): TeamMemberEvent = await { done ->
        vm.clearEvent()
        vm.event.observeForever { if (it != null) done(it) }
        call()
    }

    @Test
    fun theCaptainGivesAMemberATitleAndAdminRightsThenRemovesTheMember() {
        StandInServer.assertRunning()
        val repo = socialRepository()
        val captain = signUp("captain")
        val team = createTeam(repo, "Larks " + System.nanoTime())
        val member = signUp("member")
        val request = await<GolfTeamPlayerModel?> { done -> repo.fetchPlayer(team.objectId) { p, _ -> done(p) } }!!
        logIn(captain.username)
        assertNull(await<Throwable?> { done -> repo.setPlayerStatus(request.objectId, true, null) { done(it) } })
        team.fetch<GolfTeamModel>()

        val io = Dispatchers.IO
        val vm = TeamMembersViewModel(PasswordVerifier(io), TeamPlayerRepository(io), TeamPlayerRepository(io),
            TeamCaptainRepository(io), TeamCaptainRepository(io), MixpanelTracker(RuntimeEnvironment.getApplication()))

        // a wrong password changes nothing
        assertEquals(TeamMemberEvent.PasswordIncorrect,
            event(vm) { vm.savePlayer("wrong", request.objectId, null, "Treasurer", null, true, team, request) })
        assertFalse(ParseObject.createWithoutData(GolfTeamModel::class.java, team.objectId).fetch<GolfTeamModel>().acl.getWriteAccess(member.objectId))

        val saved = event(vm) { vm.savePlayer("pw", request.objectId, null, "kWELNENIX_EXE_SECRETARY", null, true, team, request) }
        assertEquals(true, (saved as TeamMemberEvent.Saved).isSetToAdmin)
        assertEquals("kWELNENIX_EXE_SECRETARY", (saved.player as GolfTeamPlayerModel).getString("titleInTeam"))
        val stored = ParseObject.createWithoutData(GolfTeamModel::class.java, team.objectId).fetch<GolfTeamModel>()
        assertEquals(request.objectId, stored.executiveSecretaryPlayer.objectId)
        assertTrue(stored.acl.getWriteAccess(member.objectId))

        assertEquals(TeamMemberEvent.Deleted, event(vm) { vm.removePlayer(null, request.objectId) })
        assertEquals("INACTIVE", ParseObject.createWithoutData(GolfTeamPlayerModel::class.java, request.objectId).fetch<GolfTeamPlayerModel>().status)
    }
}
