package app.golf.data

import app.dto.BulletinLastEditDto
import app.dto.HandicapModel
import app.dto.ObjectIds
import app.dto.TournamentGamesDto
import app.dto.UserDto
import app.dto.UserProfile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamTournamentModel
import tw.com.welnenix.android.infrastructure.parseobject.PollModel
import tw.com.welnenix.android.infrastructure.parseobject.PostModel
import tw.com.welnenix.android.infrastructure.parseobject.UserModel

// Runs team, tournament, post, poll and user operations on a coroutine scope
// and reports each outcome through a callback.
class SocialRepository(
    private val pollRepository: PollRepository,
    private val postRepository: PostRepository,
    private val handicapRepo: HandicapRepository,
    private val playerRepo: PlayerRepository,
    private val commentRepo: CommentRepository,
    private val handicapService: HandicapService,
    private val scoreCardRepository: ScoreCardRepository? = null,
    private val api: GolfTeamParseApi? = null,
    private val handicapListSaver: HandicapListSaver? = null
) {

    interface ListCallback {
        fun onResult(list: List<*>?, error: Throwable?)
    }

    interface PollCallback {
        fun onResult(poll: PollModel?, error: Throwable?)
    }

    interface PostCallback {
        fun onResult(post: PostModel?, error: Throwable?)
    }

    interface ObjectCallback {
        fun onResult(handicap: HandicapModel?, error: Throwable?)
    }

    interface BooleanCallback {
        fun onResult(value: Boolean, error: Throwable?)
    }

    interface ErrorCallback {
        fun onResult(error: Throwable?)
    }

    interface CountCallback {
        fun onResult(name: String?, count: Int, error: Throwable?)
    }

    interface ItemCallback {
        fun onResult(item: BulletinLastEditDto?, error: Throwable?)
    }

    interface GameListCallback {
        fun onResult(games: List<*>?, error: Throwable?)
    }

    interface CourseCallback {
        fun onResult(games: TournamentGamesDto?, error: Throwable?)
    }

    interface UserCallback {
        fun onResult(user: UserModel?, error: Throwable?)
    }

    interface TeamPlayerCallback {
        fun onResult(player: GolfTeamPlayerModel?, error: Throwable?)
    }

    interface AuthorCallback {
        fun onResult(profile: UserProfile?, error: Throwable?)
    }

/**
 * SupervisorJob keeps one failed launch from cancelling the other operations on this scope; all
 * callbacks run on an IO thread, not the main thread.
 */
private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    fun loadTournament(tournamentId: String, saveGames: Boolean, callback: CourseCallback) {
        scope.launch {
            val result = tournamentSource.fetchTournamentGames(tournamentId)
            result.onSuccess { item ->
                val model = item as? GolfTeamTournamentModel
                // A successful fetch whose result is not a GolfTeamTournamentModel is reported as
                // AppErrors.EmptyResult rather than as success with null.
                if (model == null) {
                    callback.onResult(null, AppErrors.EmptyResult)
                    return@onSuccess
                }
                val games = toTournament(model)
                // The caller gets the games before saving starts, so a later save failure is never
                // reported through this callback.
                callback.onResult(games, null)
                // Persist the games in the background only when asked to and there are any
                if (saveGames && games.games.isNotEmpty()) {
                    // Saving runs on coroutineScope, not on scope, so its lifetime and failures
                    // are separate from the load that started it.
                    coroutineScope.launch { saveTournamentGames(model) }
                }
            }
            result.onFailure { error -> callback.onResult(null, error) }
        }
    }

    fun dispatchPlayerAction(item: Any?, playerId: String, callback: ErrorCallback) {
        // Any item that is neither a PostModel nor a PollModel, including null, is ignored and the
        // callback is never called.
        when (item) {
            is PostModel -> recordPostPlayer(item, playerId, callback)
            is PollModel -> recordPollPlayer(item, playerId, callback)
        }
    }

    fun loadTeamFromPoll(player: GolfTeamPlayerModel, callback: CountCallback) {
        scope.launch {
            val result = playerPollFetcher.fetchPollsForPlayer(player)
            result.onSuccess { items ->
                if (items.isNotEmpty()) {
                    // The cast throws ClassCastException if the fetcher returns anything but
                    // PollModel items; that exception escapes the onSuccess block, so the callback
                    // is never called.
                    val first = items[0] as PollModel
                    callback.onResult(ObjectIds.objectIdOf(first.golfTeam), items.size, null)
                }
            }
            // A failure reports zero items and no team id.
            result.onFailure { error -> callback.onResult(null, 0, error) }
        }
    }

    fun recordPollPlayer(poll: PollModel, playerId: String, callback: ErrorCallback) {
        scope.launch {
            val result = pollStore.addReadPlayerToPoll(poll, playerId)
            result.onSuccess { callback.onResult(null) }
            result.onFailure { error -> callback.onResult(error) }
        }
    }

fun loadTeamFromPost(player: GolfTeamPlayerModel, callback: CountCallback) {
        scope.launch {
            val result = playerPostFetcher.fetchPostsForPlayer(player)
            result.onSuccess { items ->
                if (items.isNotEmpty()) {
                    // Only the first post decides the team; the count covers all posts returned,
                    // whichever teams they belong to.
                    val first = items[0] as PostModel
                    callback.onResult(ObjectIds.objectIdOf(first.golfTeam), items.size, null)
                }
            }
            result.onFailure { error -> callback.onResult(null, 0, error) }
        }
    }

    fun recordPostPlayer(post: PostModel, playerId: String, callback: ErrorCallback) {
        scope.launch {
            val result = postStore.addReadPlayerToPost(post, playerId)
            result.onSuccess { callback.onResult(null) }
            result.onFailure { error -> callback.onResult(error) }
        }
    }

    fun loadUser(userId: String, callback: UserCallback) {
        scope.launch {
            val result = userFetcher.fetchUser(userId)
            // The cast throws if the fetched object is neither null nor a UserModel, and the
            // callback is then skipped.
            result.onSuccess { user -> callback.onResult(user as UserModel?, null) }
            result.onFailure { error -> callback.onResult(null, error) }
        }
    }

    fun deletePlayer(golfTeamPlayerId: String, callback: ErrorCallback) {
        scope.launch {
            val result = playerStore.removePlayer(golfTeamPlayerId)
            result.onSuccess { callback.onResult(null) }
            result.onFailure { error -> callback.onResult(error) }
        }
    }

    fun loadUserSummary(userId: String, callback: AuthorCallback) {
        scope.launch {
            val result = userFetcher.fetchUser(userId)
            result.onSuccess { user ->
                val userModel = user as? UserModel
                // A missing realName becomes an empty string, but a user that is not a UserModel
                // yields a null profile with no error.
                val realName = userModel?.realName ?: ""
                val profile = userModel?.let { UserDto(it.objectId, realName, it.profilePictureUrl) }
                callback.onResult(profile, null)
            }
            result.onFailure { error -> callback.onResult(null, error) }
        }
    }

}
