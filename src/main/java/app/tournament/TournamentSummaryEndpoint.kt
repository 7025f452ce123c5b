/*
 * Runs the cloud call on the injected dispatcher and returns its outcome as a Result. Only a
 * ParseException is caught and wrapped; any other exception still propagates to the caller.
 */
package app.tournament

import com.parse.ParseCloud
import com.parse.ParseException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Implementation of [TournamentSummarySource]. Invokes
 * the `getTournamentSummary` Parse cloud function with the
 * supplied tournament `objectId`.
 */
class TournamentSummaryEndpoint(
    private val io: CoroutineDispatcher,
) : TournamentSummarySource {

    override suspend fun fetchSummary(tournamentObjectId: String): Result<HashMap<String, Any?>> = withContext(io) {
        try {
            // callFunction blocks until the server answers, hence the withContext(io). The map
            // type comes only from the type argument.
            val result = ParseCloud.callFunction<HashMap<String, Any?>>(
                "getTournamentSummary",
                mapOf("tournamentObjectId" to tournamentObjectId),
            )
            Result.success(result)
        } catch (e: ParseException) {
            Result.failure(TournamentApiException.WrappedException(e))
        }
    }
}
