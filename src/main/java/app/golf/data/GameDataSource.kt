/*
 * Creates a team-tournament game on the Parse backend and attaches it to the tournament.
 * createGame runs on the io dispatcher. It fills a GameModel from the current user and from the
 * tournament's course and zones, saves it, then adds it to the tournament and saves that. Parse
 * errors come back as a Result failure, and other exceptions propagate.
 */
package app.golf.data

import app.dto.GameModel2
import com.parse.ParseACL
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseUser
import java.util.ArrayList
import java.util.Date
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.CourseZoneModel
import tw.com.welnenix.android.infrastructure.parseobject.GameModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamTournamentModel
import tw.com.welnenix.android.infrastructure.parseobject.ScoreCardModel
import tw.com.welnenix.android.infrastructure.parseobject.UserModel

class GameDataSource(
    private val io: CoroutineDispatcher,
) : CreateGameInTournamentEndpoint {
    override suspend fun createGame(
        tournament: GameModel2?,
        golfTeamId: String?,
        playerId: String?,
        gameRule: String?,
    ) = withContext(io) {
        // The cast sits outside the try, so a tournament of another type throws instead of
        // returning a failure.
        val team = tournament as GolfTeamTournamentModel
        try {
            // The game and both score cards share this one ACL, which grants public read and
            // write.
            val acl = ParseACL().apply {
                setPublicReadAccess(true)
                setPublicWriteAccess(true)
            }
            val game = GameModel().apply {
                setACL(acl)
                setGameRule(gameRule)
                golfTeam = ParseObject.createWithoutData(
                    GolfTeamModel::class.java,
                    golfTeamId,
                )
                gameStartTime = Date()
                // The current user fills player slot 0, and the same user supplies the name and
                // contact.
                val userModel = ParseUser.getCurrentUser() as UserModel
                setPlayer(0, userModel)
                setPlayerName(0, userModel.realName)
                setPlayerContact(0, userModel.username)
                tournamentGroupCreator = ParseObject.createWithoutData(
                    GolfTeamPlayerModel::class.java,
                    playerId,
                )
                val course = team.course
                setCourse(course)
                val zones = ArrayList<CourseZoneModel>()
                // At least one course zone is required, and any zones after the second are
                // ignored.
                zones.add(team.getCourseZones()[0])
                if (team.getCourseZones().size > 1) zones.add(team.getCourseZones()[1])
                val scoreCard0 = ScoreCardModel(course, zones[0], 0).apply {
                    setACL(acl)
                }
                setScoreCard0(scoreCard0)
                val scoreCard1: ScoreCardModel
                // With one zone, both cards and both play-hole slots use that zone. With two
                // zones, card 0 and the first slot use zone 0, while card 1 and the second slot
                // use zone 1.
                if (zones.size == 1) {
                    setPlayHoles(zones[0], zones[0])
                    scoreCard1 = ScoreCardModel(course, zones[0], 1)
                } else {
                    setPlayHoles(zones[0], zones[1])
                    scoreCard1 = ScoreCardModel(course, zones[1], 1)
                }
                scoreCard1.acl = acl
                setScoreCard1(scoreCard1)
            }

            // The game is saved before the team, so the team links only a stored game. If
            // team.save then fails, the game stays saved but the call returns a failure.
            game.save()
            // Local pinning is best-effort; failures are ignored.
            runCatching { game.pin("MyScores") }
            team.addGame(game)
            team.save()
            runCatching { team.pin("TeamTournament") }
            return@withContext Result.success(game)
        } catch (e: ParseException) {
            return@withContext Result.failure(AppErrors.ParseFailure(e))
        }
    }
}
