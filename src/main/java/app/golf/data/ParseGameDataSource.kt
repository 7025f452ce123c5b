/*
 * Saves a group round to the Parse backend on the io dispatcher. The round is linked to a team by
 * id and, when a course and zones are given, also gets the course and two score cards. It is made
 * publicly readable and writable, saved, pinned locally, then added to a tournament that is saved
 * and pinned too. A ParseException becomes a failed Result wrapping AppErrors.ParseFailure.
 */
package app.golf.data

import app.dto.CourseModel2
import app.dto.CourseZone
import app.dto.RoundModel
import com.parse.ParseACL
import com.parse.ParseException
import com.parse.ParseObject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.CourseModel
import tw.com.welnenix.android.infrastructure.parseobject.CourseZoneModel
import tw.com.welnenix.android.infrastructure.parseobject.GameModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamTournamentModel
import tw.com.welnenix.android.infrastructure.parseobject.ScoreCardModel

class ParseGameDataSource(private val io: CoroutineDispatcher) : CreateGroupGameEndpoint {
    override suspend fun saveGame(game: RoundModel, user: String, tournament: String,  course: CourseModel2, zones: List<CourseZone>?): Result<Unit> = withContext(io) {
        val parseGame = game as GameModel
        // A course of any other type leaves parseCourse null, which skips the course and both
        // score cards.
        val parseCourse = if(course is CourseModel) course else null
        try {
            // One ACL object is shared by the game and both score cards, so all three get public
            // read and write access.
            val acl = ParseACL()
            acl.setPublicReadAccess(true)
            acl.setPublicWriteAccess(true)

            parseGame.golfTeam = ParseObject.createWithoutData(GolfTeamModel::class.java, user)
            // When both are present, zones must hold at least one entry, else zones[0] throws
            // IndexOutOfBoundsException.
            if(parseCourse != null && zones != null) {
                parseGame.course = parseCourse
                val scoreCard1 = ScoreCardModel(parseCourse, zones[0] as CourseZoneModel, 0)
                scoreCard1.acl = acl
                parseGame.setScoreCard0(scoreCard1)
                val scoreCard2: ScoreCardModel
                // With one zone, the same zone is played twice: both play holes and both score
                // cards use zones[0]. With two or more zones, only the first two are used, e.g.
                // zones A, B and C give A then B.
                if(zones.size == 1) {
                    parseGame.setPlayHoles(zones[0] as CourseZoneModel, zones[0] as CourseZoneModel)
                    scoreCard2 = ScoreCardModel(parseCourse, zones[0] as CourseZoneModel, 1)
                }
                else {
                    parseGame.setPlayHoles(zones[0] as CourseZoneModel, zones[1] as CourseZoneModel)
                    scoreCard2 = ScoreCardModel(parseCourse, zones[1] as CourseZoneModel, 1)
                }
                scoreCard2.acl = acl
                parseGame.setScoreCard1(scoreCard2)
            }
            parseGame.acl = acl
            parseGame.save()
            // Pinning failures are ignored
            try {
                parseGame.pin("MyScores")
                Result.success(Unit)
            } catch (e: Throwable) {
                Result.failure<Unit>(e)
            }
            // createWithoutData builds a reference from the id alone, so the game is added and
            // saved without fetching the tournament first.
            val parseTournament: GolfTeamTournamentModel = ParseObject.createWithoutData(GolfTeamTournamentModel::class.java, tournament)
            parseTournament.addGame(parseGame)
            parseTournament.save()
            try {
                parseTournament.pin("TeamTournament")
                Result.success(Unit)
            } catch (e: Throwable) {
                Result.failure<Unit>(e)
            }
            Result.success(Unit)
        } catch (e: ParseException) {
            Result.failure(AppErrors.ParseFailure(e))
        }
    }
}
