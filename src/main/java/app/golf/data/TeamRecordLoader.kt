/*
 * Loads a golf team from the MyGolfTeams pin or from the server, caching server results there,
 * then queries its GPS purchase records and maps each through GpsPurchaseRecordMapper, newest
 * purchase first. Any ParseException from either query becomes a ParseFailure result.
 */
package app.golf.data

import com.parse.ParseException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamModel

class TeamRecordLoader(private val io: CoroutineDispatcher) : TeamApi {
    override suspend fun loadTeamRecords(teamId: String, fromLocal: Boolean) = withContext(io) {
        try {
            val query = GolfTeamModel.getQuery()
            // Local reads skip ACL checks and fail if the team was never pinned.
            if (fromLocal) {
                query.fromPin("MyGolfTeams")
                query.ignoreACLs()
            }
            val team = query.get(teamId)
            // Cache the team locally; a failed pin is ignored
            if (!fromLocal) runCatching { team.pin("MyGolfTeams") }

            val recordsQuery = team.getGpsPurchaseRecords().query.apply {
                include("user")
                addDescendingOrder("purchaseDate")
            }
            val records = recordsQuery.find()
            Result.success(records.map { GpsPurchaseRecordMapper.map(it) })
        } catch (e: ParseException) {
            Result.failure(AppErrors.ParseFailure(e))
        }
    }
}
