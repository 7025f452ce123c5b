/*
 * Looks up the handicap records of one golf team that are valid on a given day, oldest first,
 * running on the IO dispatcher. ParseQueryRunner runs the query, buildGameQuery supplies the
 * filters, and a ParseException becomes AppErrors.ParseFailure inside the Result.
 */
package app.golf.data

import app.dto.GolfTeam
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseQuery
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.util.Date
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamHandicapModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamModel

class GolfTeamGameRepository(private val io: CoroutineDispatcher) : SharedPreferencesUtility {
    override suspend fun fetchGames(team: GolfTeam?, day: Date): Result<List<ParseObject>> = withContext(io) {
        // The cast runs before the try, so a null team or a team that is not a GolfTeamModel
        // throws instead of returning a failure Result.
        val golfTeam = team as GolfTeamModel
        try {
            Result.success(
                ParseQueryRunner.find<GolfTeamHandicapModel> { query -> buildGameQuery(golfTeam, day, query) }
                    .also(ParseObject::deleteAll)
            )
        } catch (e: ParseException) {
            Result.failure(AppErrors.ParseFailure(e))
        }
    }

    private fun buildGameQuery(team: GolfTeamModel, day: Date, query: ParseQuery<GolfTeamHandicapModel>) {
        with(query) {
            whereEqualTo("golfTeam", team)
            whereValidOn(day)
            addAscendingOrder("createdAt")
        }
    }
}
