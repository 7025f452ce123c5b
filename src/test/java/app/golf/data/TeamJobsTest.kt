package app.golf.data

import app.dto.TeamHandicapRowDto
import com.parse.ParseObject
import config.StandInServer
import java.util.Calendar
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamHandicapModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel

/**
 * The rules of the team jobs through SocialRepository, built from the in-tree endpoints as the
 * app's graph builds it, against the server stand-in: who answers and withdraws join requests, and
 * the handicap rows the handicap screen edits.
 */
@RunWith(RobolectricTestRunner::class)
class TeamJobsTest {

    /**
     * A new repository is built for each test; which user is signed in changes between steps
     * through signUp and logIn.
     */
    private lateinit var repo: SocialRepository

    @Before
    fun setUp() {
        StandInServer.assertRunning()
        repo = socialRepository()
    }

    /**
     * Fetches the team's players with the flags as given and casts each element, since the
     * callback hands back an untyped list. A pending or withdrawn request is not in the result.
     */
    private fun members(teamId: String): List<GolfTeamPlayerModel> =
        await<List<*>?> { done -> repo.fetchFilteredTeamPlayers(teamId, true, true, false) { list, _ -> done(list) } }!!
            .map { it as GolfTeamPlayerModel }

    @Test
    fun onlyTheCaptainAnswersJoinRequestsAndOnlyTheApplicantWithdrawsOne() {
        // The order of steps sets who acts. The team is made just after the captain signs up, and
        // each request is fetched just after its own user signs up.
        val captain = signUp("captain")
        val team = createTeam(repo, "Hawks " + System.nanoTime())
        val member = signUp("member")
        val memberRequest = await<GolfTeamPlayerModel?> { done -> repo.fetchPlayer(team.objectId) { p, _ -> done(p) } }!!
        val applicant = signUp("applicant")
        val request = await<GolfTeamPlayerModel?> { done -> repo.fetchPlayer(team.objectId) { p, _ -> done(p) } }!!
        logIn(captain.username)
        // Once the captain accepts, the member belongs to the team but is not an administrator,
        // which the next refusals rely on.
        assertNull(await<Throwable?> { done -> repo.setPlayerStatus(memberRequest.objectId, true, null) { done(it) } })

        // a member is no administrator: the answer is refused and the request stays open
        logIn(member.username)
        assertNotNull(await<Throwable?> { done -> repo.setPlayerStatus(request.objectId, true, null) { done(it) } })
        // Deleting someone else's request is refused as well, so the request still exists for the
        // applicant below.
        assertNotNull(await<Throwable?> { done -> repo.deletePlayer(request.objectId) { done(it) } })

        logIn(applicant.username)
        // The applicant may withdraw their own request.
        assertNull(await<Throwable?> { done -> repo.deletePlayer(request.objectId) { done(it) } })
        logIn(captain.username)
        // Only the captain and the accepted member remain. The withdrawn applicant is gone.
        assertEquals(setOf(captain.objectId, member.objectId), members(team.objectId).map { it.user.objectId }.toSet())
        // a withdrawn request can no longer be answered
        assertNotNull(await<Throwable?> { done -> repo.setPlayerStatus(request.objectId, true, null) { done(it) } })
    }

    /**
     * The same offset always gives the same calendar day at 09:00:00 local time. Offsets past the
     * month end roll into the next month, because Calendar is lenient.
     */
    private fun day(offset: Int): Date = Calendar.getInstance().apply {
        set(2026, Calendar.MARCH, 10 + offset, 9, 0, 0)
    }.time

    /**
     * Each row is valid from and to the one date. The test fails at once if the save reports an
     * error.
     */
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
        // Saving this row later than the previous one makes it strictly the newer of the two rows
        // on the same day.
        Thread.sleep(20)
        val newer = handicap(team, me, 16, day(5))

        // the edit screen: the newest row of the edit date is edited, the older one is left over
        val onDay = await<List<GolfTeamHandicapModel>?> { done -> repo.fetchPlayerHandicaps(me, team, day(5)) { l, _ -> done(l) } }!!
        // With no other rows, the target is the day's newest row and every other row of that day
        // is a leftover.
        val edit = HandicapRows.diffRowsByDate(onDay, emptyList())
        assertEquals(newer.objectId, (edit.target as ParseObject).objectId)
        assertEquals(listOf(older.objectId), edit.previousDateLeftovers.map { (it as ParseObject).objectId })

        // saving the day drops the superseded row only
        val dropped = await<List<GolfTeamHandicapModel>?> { done -> repo.loadTeamHandicaps(team.objectId, listOf(me), day(5)) { l, _ -> done(l) } }!!
        // The result is the list of dropped rows: only the superseded 20, not the kept 16.
        assertEquals(listOf(older.objectId), dropped.map { it.objectId })

        // the ranking reads every row valid up to its date, newest first
        val rows = await<List<TeamHandicapRowDto>?> { done -> repo.fetchTeamHandicaps(team.objectId, day(6)) { l, _ -> done(l) } }!!
        // Up to day 6 the rows are 16 (day 5, newest) and then 18 (day 0). The dropped 20 is
        // absent.
        assertEquals(listOf(16, 18), rows.map { it.handicap })
        assertEquals(me.user.objectId, rows[0].userObjectId)
        // Day 1 only reaches the day 0 row.
        assertEquals(listOf(18), await<List<TeamHandicapRowDto>?> { done -> repo.fetchTeamHandicaps(team.objectId, day(1)) { l, _ -> done(l) } }!!.map { it.handicap })
    }
}
