/*
 * Calls the searchAllGolfTeamWithKeyword cloud function on the io dispatcher and splits its map
 * reply into the joinedTeam and otherTeam lists.
 */
package app.golf.data

import com.parse.ParseCloud
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamModel
import com.parse.ParseException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

internal class TeamSearchRepository(private val io: CoroutineDispatcher) : TournamentApi {
    override suspend fun searchTeams(keyword: String): Result<SearchResult> = withContext(io) {
        try {
            // A null reply or a missing key gives null lists rather than a failure; the unchecked
            // casts assume the values are lists of GolfTeamModel.
            ParseCloud.callFunction<HashMap<Any, Any>?>(
                "searchAllGolfTeamWithKeyword",
                mapOf("keyword" to keyword)
            ).let {
                Result.success(
                    SearchResult(
                        joinedTeams = it?.get("joinedTeam") as List<GolfTeamModel>?,
                        otherTeams = it?.get("otherTeam") as List<GolfTeamModel>?,
                    )
                )
            }
        } catch (e: ParseException) {
            Result.failure(AppErrors.ParseFailure(e))
        }
    }

    companion object {
        const val MAX_RESULTS = 8
    }
}
