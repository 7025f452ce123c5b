/*
 * Queries the current user's GolfTeamPlayerModel records, with their golfTeam and user pointers
 * filled in. Three flags shape the query: one switches to the local "MyGolfTeams" pin, one keeps
 * only three membership statuses, and one sorts by newest join. The query runs on the IO
 * dispatcher. A cache miss becomes AppErrors.EmptyResult and any other ParseException becomes
 * AppErrors.ParseFailure.
 */
package app.golf.data

import com.parse.ParseException
import com.parse.ParseQuery
import com.parse.ParseUser
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel

class TeamPlayerRepository3(
    private val io: CoroutineDispatcher
) : FetchTeamPlayersEndpoint {

    override suspend fun fetchTeamPlayers(
        includePlayerProfile: Boolean,
        onlyEligibleStatuses: Boolean,
        orderByLatestJoin: Boolean
    ): Result<List<GolfTeamPlayerModel>> {
        return withContext(io) {
            try {
                val query: ParseQuery<GolfTeamPlayerModel> = GolfTeamPlayerModel.getQuery()
                query.include("golfTeam")
                query.include("user")
                query.whereEqualTo("user", ParseUser.getCurrentUser())
                // Without this limit Parse applies its smaller default, so a user in many teams
                // could get a cut-off list.
                query.limit = 1000

                // Read from the local pin instead of the server
                if (includePlayerProfile) {
                    // Local datastore queries otherwise filter pinned objects by ACL against the
                    // current user.
                    query.ignoreACLs()
                    query.fromPin("MyGolfTeams")
                }

                if (onlyEligibleStatuses) {
                    // Records with any other status, for example a left or rejected membership,
                    // are dropped.
                    query.whereContainedIn(
                        "status",
                        listOf("ACTIVE", "ADMIN_ACCEPTANCE_PENDING", "USER_ACCEPTANCE_PENDING")
                    )
                }

                if (orderByLatestJoin) {
                    query.addDescendingOrder("joinedTeamAt")
                }

                Result.success(query.find())
            } catch (e: ParseException) {
                when (e.code) {
                    // A cache miss becomes EmptyResult, so callers can tell "nothing stored yet"
                    // apart from a real query failure.
                    ParseException.CACHE_MISS -> Result.failure(AppErrors.EmptyResult)
                    else -> Result.failure(AppErrors.ParseFailure(e))
                }
            }
        }
    }
}
