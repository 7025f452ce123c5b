package app.tournament

import app.dto.TournamentModel2
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseQuery
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.TournamentModel

/**
 * Implementation of [TournamentListSource]. Queries `TournamentModel`
 * objects with the standard filters (limit / course include /
 * visibility / pin), and maps each result via [TournamentMapper].
 */
class TournamentListEndpoint(
    private val io: CoroutineDispatcher,
) : TournamentListSource {

    override suspend fun fetchTournaments(cached: Boolean): Result<List<TournamentModel2>> = withContext(io) {
        try {
            val query = ParseQuery.getQuery(TournamentModel::class.java)
            // At most 100 tournaments, newest first by createdAt.
            query.limit = QUERY_LIMIT
            query.include("course")
            query.whereEqualTo("isVisibleForEndUser", true)
            query.addDescendingOrder("createdAt")
            if (cached) {
                // Reads only from the local pin named "Tournament"; the same filters, order and
                // limit still apply to pinned objects.
                query.fromPin("Tournament")
            }
            val result = query.find()
            // Refresh the local pin only after a network fetch; pin failures are ignored.
            if (!cached) {
                // Pinning replaces nothing explicitly: stale pinned objects absent from this
                // result stay pinned.
                runCatching { ParseObject.pinAll("Tournament", result) }
            }
            Result.success(result.map(TournamentMapper::map))
        } catch (e: ParseException) {
            Result.failure(TournamentApiException.WrappedException(e))
        }
    }

    companion object {
        private const val QUERY_LIMIT: Int = 100
    }
}
