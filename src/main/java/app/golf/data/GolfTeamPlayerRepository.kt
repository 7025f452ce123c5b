/*
 * Looks up the current user's membership record in one team on the Parse backend, running the
 * blocking query on the injected dispatcher. When there is no such membership, it returns success
 * with null rather than an error.
 */
package app.golf.data

import app.dto.TeamMembership
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseUser
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel

class GolfTeamPlayerRepository(
    private val io: CoroutineDispatcher,
) : GolfTeamPlayerDataSource {
    override suspend fun getTeamPlayer(teamId: String): Result<TeamMembership?> = withContext(io) {
        try {
            val query = GolfTeamPlayerModel.getQuery()
            query.whereEqualTo("user", ParseUser.getCurrentUser())
            // A pointer built from the id alone is enough for an equality constraint, so the team
            // itself is never fetched.
            query.whereEqualTo("golfTeam", ParseObject.createWithoutData(GolfTeamModel::class.java, teamId))
            Result.success(query.getFirst())
        } catch (error: ParseException) {
            if (error.code == ParseException.OBJECT_NOT_FOUND) {
                Result.success(null)
            } else {
                Result.failure(AppErrors.ParseFailure(error))
            }
        }
    }
}
