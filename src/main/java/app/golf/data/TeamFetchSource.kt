/*
 * Loads one golf team by id from Parse on the IO dispatcher, with its officer players filled in.
 */
package app.golf.data

import com.parse.ParseException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamModel

class TeamFetchSource(
    private val io: CoroutineDispatcher,
) : TeamFetchEndpoint {

    override suspend fun fetchTeam(teamId: String): Result<GolfTeamModel> =
        withContext(io) {
            try {
                val query = GolfTeamModel.getQuery()
                // Including each pointer and its nested user lets a single query return the
                // executive secretary and captain along with their users, without extra fetches.
                query.include("executiveSecretaryPlayer")
                query.include("captainPlayer")
                query.include("executiveSecretaryPlayer.user")
                query.include("captainPlayer.user")
                Result.success(query.get(teamId))
            } catch (e: ParseException) {
                Result.failure(AppErrors.ParseFailure(e))
            }
        }
}
