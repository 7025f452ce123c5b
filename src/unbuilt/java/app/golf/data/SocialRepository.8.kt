package app.golf.data

import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tw.com.welnenix.android.infrastructure.parseobject.GameModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamHandicapModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel
import tw.com.welnenix.android.infrastructure.parseobject.PollModel
import tw.com.welnenix.android.infrastructure.parseobject.PostModel

/**
 * Wraps result-returning use cases behind callback interfaces: each call launches on the given
 * scope and returns at once, and the callback runs later on that scope's dispatcher, not
 * necessarily the caller's thread.
 */
class SocialRepository(
    private val loadTournamentRoundUseCase: LoadTournamentRoundUseCase,
    private val loadTeamHandicapsUseCase: LoadTeamHandicapsUseCase,
    private val savePlayerUseCase: SavePlayerUseCase,
    private val clearTournamentUseCase: ClearTournamentUseCase,
    private val loadPlayerHandicapsUseCase: LoadPlayerHandicapsUseCase,
    private val updateGameUseCase: UpdateGameUseCase,
    private val saveGameUseCase: SaveGameUseCase,
    private val saveHandicapUseCase: SaveHandicapUseCase,
    private val saveHandicapsUseCase: SaveHandicapsUseCase,
    private val saveTournamentUseCase: SaveTournamentUseCase,
    private val scope: CoroutineScope
) {

    /**
     * Each callback receives either a result or an error; the other argument is null.
     */
    interface ValueCallback {
        fun onResult(result: SearchResult?, error: Throwable?)
    }

    interface ListCallback {
        fun onResult(items: List<Any>?, error: Throwable?)
    }

    interface BooleanCallback {
        fun onResult(success: Boolean, error: Throwable?)
    }

    interface ErrorCallback {
        fun onResult(error: Throwable?)
    }

    interface HandicapListCallback {
        fun onResult(handicaps: List<GolfTeamHandicapModel>?, error: Throwable?)
    }

    interface PollCallback {
        fun onResult(poll: PollModel?, error: Throwable?)
    }

    interface PostCallback {
        fun onResult(post: PostModel?, error: Throwable?)
    }

    interface ModelListCallback {
        fun onResult(items: List<Any>?, error: Throwable?)
    }

    interface PlayerCallback {
        fun onResult(player: GolfTeamPlayerModel?, error: Throwable?)
    }

    /**
     * Reports completion through a single error argument: null means success, and any failure from
     * the use case is passed on unchanged.
     */
    fun loadTournamentRound(tournamentId: String, round: Int, callback: ErrorCallback) {
        scope.launch {
            loadTournamentRoundUseCase(tournamentId, round)
                .onSuccess { callback.onResult(null) }
                .onFailure { callback.onResult(it) }
        }
    }

    fun saveGame(game: GameModel, callback: ErrorCallback) {
        scope.launch {
            saveGameUseCase(game)
                .onSuccess { callback.onResult(null) }
                .onFailure { callback.onResult(it) }
        }
    }

    fun loadTeamHandicaps(teamId: String, players: List<GolfTeamPlayerModel>, date: Date, callback: HandicapListCallback) {
        scope.launch {
            // A result that is not a list of GolfTeamHandicapModel is narrowed with
            // filterIsInstance, so other element types are dropped silently and an empty list is
            // reported as success rather than as an error.
            loadTeamHandicapsUseCase(teamId, players, date)
                // Only handicap records are passed on to the caller.
                .onSuccess { callback.onResult(it.filterIsInstance<GolfTeamHandicapModel>().toList(), null) }
                .onFailure { callback.onResult(null, it) }
        }
    }

    fun updateGame(game: GameModel) {
        scope.launch {
            // The returned result is ignored, so a failed update is never reported back; callers
            // cannot tell whether the game was updated.
            updateGameUseCase(game)
        }
    }

    fun savePlayer(player: GolfTeamPlayerModel, callback: ErrorCallback) {
        scope.launch {
            savePlayerUseCase(player)
                .onSuccess { callback.onResult(null) }
                .onFailure { callback.onResult(it) }
        }
    }

    /**
     * The sync flag is forwarded to the use case as given; this class does not interpret it.
     */
    fun saveHandicap(handicap: GolfTeamHandicapModel, sync: Boolean, callback: ErrorCallback) {
        scope.launch {
            saveHandicapUseCase(handicap, sync)
                .onSuccess { callback.onResult(null) }
                .onFailure { callback.onResult(it) }
        }
    }

    fun clearTournament(tournamentId: String, callback: ErrorCallback) {
        scope.launch {
            clearTournamentUseCase(tournamentId)
                .onSuccess { callback.onResult(null) }
                .onFailure { callback.onResult(it) }
        }
    }

    fun saveHandicaps(handicaps: List<GolfTeamHandicapModel>, callback: ErrorCallback) {
        scope.launch {
            saveHandicapsUseCase(handicaps)
                .onSuccess { callback.onResult(null) }
                .onFailure { callback.onResult(it) }
        }
    }

    fun loadPlayerHandicaps(teamId: String, players: List<GolfTeamPlayerModel>, callback: HandicapListCallback) {
        scope.launch {
            // Uses the same filtering as loadTeamHandicaps, so callers get only
            // GolfTeamHandicapModel entries, possibly none, and a null list only when the use case
            // fails.
            loadPlayerHandicapsUseCase(teamId, players)
                // Only handicap records are passed on to the caller.
                .onSuccess { callback.onResult(it.filterIsInstance<GolfTeamHandicapModel>().toList(), null) }
                .onFailure { callback.onResult(null, it) }
        }
    }

    /**
     * All tournament fields are passed through unchecked, so a null description reaches the use
     * case as null.
     */
    fun saveTournament(tournamentId: String, state: Boolean, count: Int, title: String, owner: String, description: String?, callback: ErrorCallback) {
        scope.launch {
            saveTournamentUseCase(tournamentId, state, count, title, owner, description)
                .onSuccess { callback.onResult(null) }
                .onFailure { callback.onResult(it) }
        }
    }

}
