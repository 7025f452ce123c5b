/*
 * Builds the tournament from ids, saves it, then adds it to the team's tournaments relation and
 * saves the team, all blocking on the io dispatcher. A ParseException from either save becomes a
 * failed Result wrapping AppErrors.ParseFailure.
 */
package app.golf.data

import app.golf.ui.AclProvider
import com.parse.ParseException
import com.parse.ParseObject
import java.util.Date
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.CourseModel
import tw.com.welnenix.android.infrastructure.parseobject.CourseZoneModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamTournamentModel

/** A new team game on a course's zones, added to the team's tournaments. */
class TournamentCreator(private val io: CoroutineDispatcher) : CommentRepository {
    override suspend fun createTournament(
        name: String, courseId: String, zoneIds: List<*>, date: Date, teamId: String, groupByGroup: Boolean,
    ): Result<GolfTeamTournamentModel> = withContext(io) {
        try {
            // Pointer by id only, without fetching the team; it is both the tournament's team and
            // the object whose relation changes.
            val team = ParseObject.createWithoutData(GolfTeamModel::class.java, teamId)
            val tournament = GolfTeamTournamentModel()
            tournament.tournamentName = name
            tournament.tournamentDate = date
            tournament.setCourse(ParseObject.createWithoutData(CourseModel::class.java, courseId))
            // Every zone id must be a String; another element throws ClassCastException, which the
            // catch below does not handle.
            tournament.setCourseZones(ArrayList(zoneIds.map { ParseObject.createWithoutData(CourseZoneModel::class.java, it as String) }))
            tournament.setGolfTeam(team)
            tournament.setGames(ArrayList())
            // Only group-by-group games get a scoring type and ongoing status; otherwise both stay
            // unset.
            if (groupByGroup) {
                tournament.setTournamentScoringType(GolfTeamTournamentModel.GROUP_BY_GROUP)
                tournament.setGroupByGroupStatus(GolfTeamTournamentModel.STATUS_ONGOING)
            }
            tournament.acl = AclProvider.INSTANCE.createPublicAcl()
            // Saved before joining the relation, so the team's save links a row that has an id; if
            // the team save fails, the tournament stays saved but unlinked.
            tournament.save()
            team.golfTeamTournamentsRelation.add(tournament)
            team.save()
            Result.success(tournament)
        } catch (e: ParseException) {
            Result.failure(AppErrors.ParseFailure(e))
        }
    }
}
