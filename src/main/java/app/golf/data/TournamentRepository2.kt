/*
 * Fetches one tournament by object id on the io dispatcher after configure() is applied to the
 * query, returning a ParseFailure on Parse errors.
 */
package app.golf.data

import com.parse.ParseException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamTournamentModel

internal class TournamentRepository2(private val io: CoroutineDispatcher) : TournamentSource {
    override suspend fun getTournament(id: String): Result<GolfTeamTournamentModel> = withContext(io) {
        try {
            Result.success(GolfTeamTournamentModel.getQuery()!!.apply { configure() }.get(id))
        } catch (e: ParseException) {
            Result.failure(AppErrors.ParseFailure(e))
        }
    }
}
