/*
 * Bridges the suspend, Result-returning sources to callback-style callers. Each public method
 * returns at once after launching a coroutine on the class's own scope, awaits the matching
 * source, then reports through the callback. For each call, the callback fires exactly once,
 * because a Result holds either a value or an exception.
 */
package app.tournament

import app.dto.TournamentModel2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Top-level repository. Every operation delegates
 * to the corresponding [TournamentSummarySource] /
 * [TournamentListSource] and converts a `Result` into the
 * callback shape (`onResult(value, null)` on success or
 * `onResult(null, throwable)` on failure). Callbacks run on
 * `Dispatchers.Main.immediate`.
 */
class TournamentRepository(
    private val getTournamentSummaryEndpoint: TournamentSummarySource,
    private val fetchTournamentsEndpoint: TournamentListSource,
) {

    /**
     * The SupervisorJob keeps one failed coroutine from cancelling the scope, so later fetches can
     * still launch.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    fun fetchTournaments(cached: Boolean, callback: TournamentsCallback) {
        scope.launch {
            val result = fetchTournamentsEndpoint.fetchTournaments(cached)
            if (result.isSuccess) {
                // toMutableList hands the callback a new list rather than the source's own list.
                callback.onResult(result.getOrThrow().toMutableList(), null)
            }
            // This line and the success branch above never both fire, because exceptionOrNull is
            // non-null only for a failed Result.
            result.exceptionOrNull()?.let { callback.onResult(null, it) }
        }
    }

    fun fetchTournamentSummary(tournamentObjectId: String, callback: TournamentSummaryCallback) {
        scope.launch {
            val result = getTournamentSummaryEndpoint.fetchSummary(tournamentObjectId)
            if (result.isSuccess) {
                callback.onResult(result.getOrThrow(), null)
            }
            result.exceptionOrNull()?.let { callback.onResult(null, it) }
        }
    }

    interface TournamentsCallback {
        fun onResult(tournaments: List<@JvmSuppressWildcards TournamentModel2>?, error: Throwable?)
    }

    interface TournamentSummaryCallback {
        fun onResult(summary: HashMap<String, Any?>?, error: Throwable?)
    }
}
