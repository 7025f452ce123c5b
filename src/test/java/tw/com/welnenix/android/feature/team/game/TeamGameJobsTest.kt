package tw.com.welnenix.android.feature.team.game

import app.dto.GameSnapshot
import app.dto.PlayerSnapshot
import app.dto.ScorecardSnapshot
import app.dto.TeamHandicapRowDto
import app.dto.ZoneSnapshot
import app.game.GameMapper
import app.golf.data.GolfTeamPlayerMapper
import app.golf.data.SocialRepository
import app.golf.data.await
import app.golf.data.logIn
import app.golf.data.socialRepository
import app.golf.data.teamOfTwo
import com.parse.ParseQuery
import config.StandInServer
import models.RankItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import score.NetScoreRow
import tw.com.welnenix.android.infrastructure.parseobject.CourseModel
import tw.com.welnenix.android.infrastructure.parseobject.GameModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamHandicapModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamTournamentModel
import tw.com.welnenix.android.infrastructure.parseobject.UserModel
import java.util.Calendar
import java.util.Date

/**
 * Team games against the server stand-in, through SocialRepository as the game screens call it and
 * the rank screens' own rankings (each run on an unattached screen, as its load hands it the games
 * and handicap rows).
 */
@RunWith(RobolectricTestRunner::class)
class TeamGameJobsTest {

    private lateinit var repo: SocialRepository

    @Before
    fun setUp() {
        StandInServer.assertRunning()
        repo = socialRepository()
    }

    private val gameDay: Date = Calendar.getInstance().apply { set(2026, Calendar.APRIL, 20, 8, 0, 0) }.time
    private val dayBefore: Date = Date(gameDay.time - 24 * 3600 * 1000)

    /** A group's game created by the signed-in member, with a gross of [front] + [back] for its creator. */
    private fun playGroup(tournamentId: String, teamId: String, player: GolfTeamPlayerModel, front: Int, back: Int) {
        val tournament = await<GolfTeamTournamentModel?> { done -> repo.loadTournamentDetail(tournamentId) { t, _ -> done(t) } }!!
        val (game, error) = await<Pair<GameModel?, Throwable?>> { done ->
            repo.createGame(tournament, teamId, player.objectId, "stroke") { g, e -> done(g to e) }
        }
        assertNull(error)
        // the score dialog's input: hole by hole, the last hole of each nine takes the rest
        for (hole in 0 until 18) {
            val nine = if (hole < 9) front else back
            game!!.changeScore(0, hole, if (hole % 9 == 8) nine - 8 * 4 else 4)
        }
        assertNull(await<Throwable?> { done -> repo.saveGame(game!!) { done(it) } })
    }

    @Test
    fun aGameWithTwoGroupsRanksTheEnteredScoresByNetScore() {
        val two = teamOfTwo(repo, "Cup")
        val team = two.team
        val players = two.players
        for ((user, handicap) in listOf(two.captain.objectId to 2, two.member.objectId to 12)) {
            val row = GolfTeamHandicapModel()
            row.setGolfTeam(team); row.setPlayer(players[user]); row.setHandicap(handicap); row.setValidFrom(dayBefore); row.setValidTo(dayBefore)
            assertNull(await<Throwable?> { done -> repo.saveHandicap(row, true) { done(it) } })
        }

        // the new game: a course's two zones, scored group by group
        val course = ParseQuery.getQuery(CourseModel::class.java).whereEqualTo("courseName_en", "Green Hill Golf Club")
            .include("courseZonesArray").first
        val tournament = await<GolfTeamTournamentModel?> { done ->
            repo.createTournament("Spring cup", course.objectId, course.courseZonesArray.map { it.objectId }, gameDay, team.objectId, true) { t, _ -> done(t) }
        }!!
        playGroup(tournament.objectId, team.objectId, players[two.captain.objectId]!!, 38, 40)
        logIn(two.member.username)
        playGroup(tournament.objectId, team.objectId, players[two.member.objectId]!!, 41, 42)

        val loaded = await<GolfTeamTournamentModel?> { done -> repo.loadTournamentDetail(tournament.objectId) { t, _ -> done(t) } }!!
        assertEquals(2, loaded.games.size)
        val handicaps = await<List<TeamHandicapRowDto>?> { done -> repo.fetchTeamHandicaps(team.objectId, gameDay) { l, _ -> done(l) } }!!
        val ranked = rank(GameMapper.toGames(loaded.games), handicaps)
        // gross 83 less 12 beats gross 78 less 2
        assertEquals(listOf("member" to 71, "captain" to 76), ranked.map { it.name to it.netScore })
        assertEquals(listOf("1", "2"), ranked.map { it.rank })
        // the score-sum rank screen ranks the same players by strokes alone (empty seats give no row)
        val byStrokes = ScoreSumRankFragment::class.java.getDeclaredMethod("buildRankList", List::class.java)
            .apply { isAccessible = true }.invoke(ScoreSumRankFragment(), loaded.games) as List<*>
        assertEquals(listOf("captain" to "1", "member" to "2"), byStrokes.map { (it as RankItem).name to it.displayName })
    }

    /** The game and bulletin screens' editing gates take "arg_isAdministrator" from the team list's row. */
    @Test
    fun theCaptainAndNotTheMemberAdministersTheTeamsGamesAndBulletins() {
        val two = teamOfTwo(repo, "Rights")
        fun administers(user: UserModel): Boolean {
            logIn(user.username)
            val mine = await<List<*>?> { done -> repo.loadTeamPlayers(false, true, true) { l, _ -> done(l) } }!!
            return GolfTeamPlayerMapper.toTeamItem(mine.single() as GolfTeamPlayerModel, user).isAdmin
        }
        assertTrue(administers(two.captain))
        assertFalse(administers(two.member))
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
