/*
 * Fetches one player's handicap records for one team on the io dispatcher. The query setup is
 * handed to ParseQueryRunner.find as a lambda, and the list or a Parse error is wrapped in a
 * Result.
 */
package app.golf.data

import app.dto.GolfTeam
import app.dto.TeamMembership
import com.parse.ParseException
import com.parse.ParseQuery
import java.util.Date
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamHandicapModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel

class ScoreCardDataSource(
    private val io: CoroutineDispatcher,
) : ScoreCardRepository {

    override suspend fun getScoreCards(
        membership: TeamMembership?,
        team: GolfTeam?,
        date: Date?,
    ) = withContext(io) {
        // Both casts sit outside the try, so arguments of other types throw instead of returning a
        // failure.
        val player = membership as GolfTeamPlayerModel
        val golfTeam = team as GolfTeamModel
        try {
            val v = ParseQueryRunner.find<GolfTeamHandicapModel> { q ->
                configureQuery(player, golfTeam, date, q)
            }
            return@withContext Result.success(v)
        } catch (e: ParseException) {
            return@withContext Result.failure(AppErrors.ParseFailure(e))
        }
    }

    private fun configureQuery(
        player: GolfTeamPlayerModel,
        team: GolfTeamModel,
        date: Date?,
        q: ParseQuery<GolfTeamHandicapModel>,
    ) {
        q.whereEqualTo("player", player)
        q.whereEqualTo("golfTeam", team)
        // date must be non-null, because a null throws here from the !! rather than becoming a
        // failure.
        q.whereValidOn(date!!)
        // The most recently updated records come first.
        q.addDescendingOrder("updatedAt")
        q.include("player")
    }
}
