package app.golf.data

import app.dto.TeamHandicapRowDto
import com.parse.ParseObject
import config.StandInServer
import java.util.Calendar
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamHandicapModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel

/**
 * The team jobs through SocialRepository, built from the in-tree endpoints as the app's graph
 * builds it, against the server stand-in: create a team, find and join it, the captain's answer,
 * and the handicap rows the handicap screen edits.
 */
@RunWith(RobolectricTestRunner::class)
class TeamJobsTest {

    private lateinit var repo: SocialRepository

    @Before
    fun setUp() {
        StandInServer.assertRunning()
        repo = socialRepository()
    }

    private fun members(teamId: String): List<GolfTeamPlayerModel> =
        await<List<*>?> { done -> repo.fetchFilteredTeamPlayers(teamId, true, true, false) { list, _ -> done(list) } }!!
            .map { it as GolfTeamPlayerModel }

    @Test
    fun aCreatedTeamListsAndASecondUsersJoinRequestIsAccepted() {
        val captain = signUp("captain")
        val teamName = "Eagles " + System.nanoTime()
        val team = createTeam(repo, teamName)

        // the Team tab's list: the signed-in user's memberships, newest join first
        val mine = await<List<*>?> { done -> repo.loadTeamPlayers(false, true, true) { list, _ -> done(list) } }!!
        assertEquals(listOf(team.objectId), mine.map { (it as GolfTeamPlayerModel).golfTeam.objectId })

        val golfer = signUp("golfer")
        val found = await<SearchResult?> { done -> repo.searchByKeyword(teamName) { result, _ -> done(result) } }!!
        assertEquals(listOf(team.objectId), found.otherTeams!!.map { it.objectId })
        val request = await<GolfTeamPlayerModel?> { done -> repo.fetchPlayer(team.objectId) { player, _ -> done(player) } }!!
        assertEquals("ADMIN_ACCEPTANCE_PENDING", request.status)

        logIn(captain.username)
        val waiting = await<Pair<String?, Int>> { done -> repo.loadPlayerTeam(team) { id, count, _ -> done(id to count) } }
        assertEquals(team.objectId to 1, waiting)
        assertNull(await<Throwable?> { done -> repo.setPlayerStatus(request.objectId, true, null) { done(it) } })

        val active = members(team.objectId)
        assertEquals(setOf(captain.objectId, golfer.objectId), active.map { it.user.objectId }.toSet())
        assertTrue(active.all { it.status == "ACTIVE" })
    }

    @Test
    fun onlyTheCaptainAnswersJoinRequestsAndOnlyTheApplicantWithdrawsOne() {
        val captain = signUp("captain")
        val team = createTeam(repo, "Hawks " + System.nanoTime())
        val member = signUp("member")
        val memberRequest = await<GolfTeamPlayerModel?> { done -> repo.fetchPlayer(team.objectId) { p, _ -> done(p) } }!!
        val applicant = signUp("applicant")
        val request = await<GolfTeamPlayerModel?> { done -> repo.fetchPlayer(team.objectId) { p, _ -> done(p) } }!!
        logIn(captain.username)
        assertNull(await<Throwable?> { done -> repo.setPlayerStatus(memberRequest.objectId, true, null) { done(it) } })

        // a member is no administrator: the answer is refused and the request stays open
        logIn(member.username)
        assertNotNull(await<Throwable?> { done -> repo.setPlayerStatus(request.objectId, true, null) { done(it) } })
        assertNotNull(await<Throwable?> { done -> repo.deletePlayer(request.objectId) { done(it) } })

        logIn(applicant.username)
        assertNull(await<Throwable?> { done -> repo.deletePlayer(request.objectId) { done(it) } })
        logIn(captain.username)
        assertEquals(setOf(captain.objectId, member.objectId), members(team.objectId).map { it.user.objectId }.toSet())
        // a withdrawn request can no longer be answered
        assertNotNull(await<Throwable?> { done -> repo.setPlayerStatus(request.objectId, true, null) { done(it) } })
    }

    private fun day(offset: Int): Date = Calendar.getInstance().apply {
        set(2026, Calendar.MARCH, 10 + offset, 9, 0, 0)
    }.time

    private fun handicap(team: GolfTeamModel, player: GolfTeamPlayerModel, value: Int, date: Date): GolfTeamHandicapModel {
        val row = GolfTeamHandicapModel()
        row.setGolfTeam(team); row.setPlayer(player); row.setHandicap(value); row.setValidFrom(date); row.setValidTo(date)
        assertNull(await<Throwable?> { done -> repo.saveHandicap(row, true) { done(it) } })
        return row
    }

    @Test
    fun handicapRowsOfADayKeepTheNewestAndTheTeamSeesTheLatestBeforeADate() {
        signUp("captain")
        val team = createTeam(repo, "Owls " + System.nanoTime())
        val me = members(team.objectId).single()
        handicap(team, me, 18, day(0))
        val older = handicap(team, me, 20, day(5))
        Thread.sleep(20)
        val newer = handicap(team, me, 16, day(5))

        // the edit screen: the newest row of the edit date is edited, the older one is left over
        val onDay = await<List<GolfTeamHandicapModel>?> { done -> repo.fetchPlayerHandicaps(me, team, day(5)) { l, _ -> done(l) } }!!
        val edit = HandicapRows.diffRowsByDate(onDay, emptyList())
        assertEquals(newer.objectId, (edit.target as ParseObject).objectId)
        assertEquals(listOf(older.objectId), edit.previousDateLeftovers.map { (it as ParseObject).objectId })

        // saving the day drops the superseded row only
        val dropped = await<List<GolfTeamHandicapModel>?> { done -> repo.loadTeamHandicaps(team.objectId, listOf(me), day(5)) { l, _ -> done(l) } }!!
        assertEquals(listOf(older.objectId), dropped.map { it.objectId })

        // the ranking reads every row valid up to its date, newest first
        val rows = await<List<TeamHandicapRowDto>?> { done -> repo.fetchTeamHandicaps(team.objectId, day(6)) { l, _ -> done(l) } }!!
        assertEquals(listOf(16, 18), rows.map { it.handicap })
        assertEquals(me.user.objectId, rows[0].userObjectId)
        assertEquals(listOf(18), await<List<TeamHandicapRowDto>?> { done -> repo.fetchTeamHandicaps(team.objectId, day(1)) { l, _ -> done(l) } }!!.map { it.handicap })
    }
}
