/*
 * Lists a team's player memberships with one Parse query on the IO dispatcher, returning a failed
 * Result on a ParseException.
 */
package app.golf.data

import app.dto.GolfTeam
import com.parse.ParseException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel

class TeamPlayerLoader(private val io: CoroutineDispatcher) : TeamHandicapApi {
  override suspend fun loadTeamPlayers(team: GolfTeam): Result<List<GolfTeamPlayerModel>> =
      withContext(io) {
        val model = team as GolfTeamModel
        try {
          val q = GolfTeamPlayerModel.getQuery().apply {
            // Pulls the pointed-to team and user objects in with the result rows.
            include("golfTeam"); include("user"); include("cachedUser")
            whereEqualTo("golfTeam", model)
            whereContainedIn("status", listOf("ACTIVE", "USER_ACCEPTANCE_PENDING", "ADMIN_ACCEPTANCE_PENDING"))
            addDescendingOrder("joinedTeamAt")
            // Caps the result at 1000 rows; with the descending join order, a larger team loses
            // its earliest joiners.
            setLimit(1000)
          }
          Result.success(q.find())
        } catch (e: ParseException) {
          Result.failure(AppErrors.ParseFailure(e))
        }
      }
}
