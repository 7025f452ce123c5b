/*
 * Loads a team's player records from Parse, either from the server or from the local TeamMembers
 * pin, on the io dispatcher. Flags choose the status filter, the source and whether each player's
 * user comes back with it. A ParseException becomes a failed Result.
 */
package app.golf.data

import com.parse.ParseException
import com.parse.ParseObject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel

class TeamPlayerQueryRepository(
    private val io: CoroutineDispatcher
) : TeamPlayerQuerier {


    override suspend fun queryPlayers(
        golfTeamId: String,
        activeOnly: Boolean,
        includeUser: Boolean,
        fromPin: Boolean
    ): Result<List<GolfTeamPlayerModel>> = withContext(io) {
        try {
            // Only a pointer built from the id; the team is not fetched and just serves as the
            // match value for the golfTeam field.
            val team = ParseObject.createWithoutData(GolfTeamModel::class.java, golfTeamId)

            val query = GolfTeamPlayerModel.getQuery()
            query.whereEqualTo("golfTeam", team)
            if (activeOnly) {
                query.whereContainedIn(
                    "status",
                    listOf("ACTIVE", "USER_ACCEPTANCE_PENDING", "ADMIN_ACCEPTANCE_PENDING")
                )
            } else {
                // Exclude inactive players and cap the result size.
                query.whereNotEqualTo("status", "INACTIVE")
                query.limit = 1000
            }
            // The pin label matches the one TeamPlayerRepository uses when it caches an updated
            // player; ACLs are ignored for this local query.
            if (fromPin) {
                query.fromPin("TeamMembers")
                query.ignoreACLs()
            }
            if (includeUser) {
                query.include("user")
            }

            val players = query.find()
            Result.success(players)
        } catch (e: ParseException) {
            Result.failure(AppErrors.ParseFailure(e))
        }
    }
}
