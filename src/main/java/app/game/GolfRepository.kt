package app.game

import app.dto.UserProfile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import tw.com.welnenix.android.infrastructure.parseobject.GameModel
import tw.com.welnenix.android.infrastructure.parseobject.UserModel

/**
 * Repository for golf-related data operations, reporting results through callbacks.
 */
class GolfRepository(
    private val api: GolfApi,
    private val searchWelnenixUsersEndpoint: TeamHandicapLoader,
    private val fetchCaddyByNameEndpoint: CaddyFetchEndpoint
) {
    /**
     * Main.immediate delivers every callback on the main thread; SupervisorJob keeps one failed
     * request from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * Callback for game fetch operations.
     */
    fun interface GameCallback {
        // Exactly one of game and error is non-null, except a successful fetch of a round that is
        // not a GameModel, which gives both null.
        fun onResult(game: GameModel?, error: Throwable?)
    }

    /**
     * Callback for caddy fetch operations.
     */
    fun interface CaddyCallback {
        fun onResult(caddy: UserProfile?, error: Throwable?)
    }

    /**
     * Callback for user search operations.
     */
    fun interface UsersCallback {
        fun onResult(users: List<UserModel>?, error: Throwable?)
    }

    /**
     * Callback for error-only operations.
     */
    fun interface ErrorCallback {
        /**
         * A null error means the operation succeeded.
         */
        fun onError(error: Throwable?)
    }

    /**
     * Fetch a caddy profile by name.
     */
    fun fetchCaddyByName(caddyName: String, callback: CaddyCallback) {
        scope.launch {
            fetchCaddyByNameEndpoint.fetchUser(caddyName)
                .onSuccess { caddy -> callback.onResult(caddy, null) }
                .onFailure { e -> callback.onResult(null, e) }
        }
    }

    /**
     * Fetch a game, from the local "MyScores" pin or from the server.
     * The callback receives the game only when it is a GameModel.
     */
    fun fetchGame(gameId: String, fromPin: Boolean, callback: GameCallback) {
        scope.launch {
            // A round of another type is reported as a null game with no error, not as a failure.
            api.fetchSingleGame(gameId, fromPin)
                .onSuccess { round -> callback.onResult(round as? GameModel, null) }
                .onFailure { e -> callback.onResult(null, e) }
        }
    }

    /**
     * Search users by username list.
     */
    fun searchUsers(usernames: List<String>, callback: UsersCallback) {
        scope.launch {
            // Results that are not UserModel instances are dropped silently, so the list may be
            // shorter than the server's.
            searchWelnenixUsersEndpoint.search(usernames)
                .onSuccess { users -> callback.onResult(users.filterIsInstance<UserModel>(), null) }
                .onFailure { e -> callback.onResult(null, e) }
        }
    }

    /**
     * Assign a player to a game.
     */
    fun assignPlayer(gameId: String, playerIndex: Int, playerId: String?, callback: ErrorCallback?) {
        scope.launch {
            // The callback is optional; with none, the outcome is discarded.
            api.setPlayerNote(gameId, playerIndex, playerId)
                .onSuccess { callback?.onError(null) }
                .onFailure { e -> callback?.onError(e) }
        }
    }

    /**
     * Submit feedback for a game.
     */
    fun submitFeedback(gameId: String, feedback: String, rating: Float, callback: ErrorCallback?) {
        scope.launch {
            api.submitCaddyFeedback(gameId, feedback, rating)
                .onSuccess { callback?.onError(null) }
                .onFailure { e -> callback?.onError(e) }
        }
    }
}
