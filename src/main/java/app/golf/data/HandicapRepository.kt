/*
 * Loads a golf team's handicap records that are in effect at a given date. On the io dispatcher it
 * queries against a pointer to the team and returns the matches, or a ParseFailure.
 */
package app.golf.data

import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseQuery
import java.util.Date
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamHandicapModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamModel

class HandicapRepository(
    private val io: CoroutineDispatcher,
) : HandicapStore {

    override suspend fun queryHandicaps(
        golfTeamId: String,
        validFrom: Date,
    ): Result<List<GolfTeamHandicapModel>> = withContext(io) {
        try {
            // The pointer holds only the id; the team is not fetched, only used for matching.
            val team = ParseObject.createWithoutData(GolfTeamModel::class.java, golfTeamId)
            val query: ParseQuery<GolfTeamHandicapModel> = GolfTeamHandicapModel.getQuery()
            query.whereEqualTo("golfTeam", team)
            // With newest-first ordering, records valid from days 1, 5 and 9 queried at day 6 come
            // back as 5, then 1.
            query.whereLessThanOrEqualTo("validFrom", validFrom)
            query.addDescendingOrder("validFrom")
            query.include("player")
            query.include("player.user")
            query.limit = 1000
            Result.success(query.find())
        } catch (parseError: ParseException) {
            Result.failure(AppErrors.ParseFailure(parseError))
        }
    }
}
