package app.golf.data

import app.dto.HandicapModel
import app.dto.MemberScoreHistoryDto
import app.dto.TeamMembership
import app.dto.UserDto
import app.dto.UserProfile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.Date
import tw.com.welnenix.android.infrastructure.parseobject.GameModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamHandicapModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamTournamentModel
import tw.com.welnenix.android.infrastructure.parseobject.PollModel
import tw.com.welnenix.android.infrastructure.parseobject.PostModel
import tw.com.welnenix.android.infrastructure.parseobject.UserModel

class SocialRepository(
    private val api: TeamApi,
    private val commentRepo: CreateGolfTeamEndpoint,
    private val teamRepo: TeamRemoteApi,
    private val playerRepo: TournamentApi,
    private val pollRepository: TeamPlayerRepository2,
    private val postRepository: TeamPollApi,
    private val handicapService: CommentApi,
    private val handicapRepo: PostApi,
    private val gameRepo: GameSource,
    private val teamHandicapRepo: TeamHandicapSource,
    private val playerRecordRepo: PlayerRecordSource,
    private val pinTeamMembers: TeamMemberPinner,
    private val saveGameModel: GameRepo,
    private val deleteGameModel: PlayerOptionsStore,
    private val fetchTeamHandicapsBeforeDate: HandicapStore,
    private val accountRepository: TournamentPostSource,
    private val createGameInTournament: CreateGameInTournamentEndpoint,
    private val scope: CoroutineScope
) {
    fun interface PlayerProfileCallback {
        fun onResult(result: HandicapModel?, error: Throwable?)
    }
    fun interface ErrorCallback {
        fun onResult(error: Throwable?)
    }
    fun interface CommentListCallback {
        fun onPostComments(comments: List<*>?, error: Throwable?)
    }
    fun interface GameCallback {
        fun onResult(result: GameModel?, error: Throwable?)
    }
    fun interface UserListCallback {
        fun onResult(result: List<UserModel>?, error: Throwable?)
    }
    fun interface HandicapListCallback {
        fun onResult(result: List<GolfTeamHandicapModel>?, error: Throwable?)
    }
    fun interface ValueResultCallback {
        fun onResult(result: SearchResult?, error: Throwable?)
    }
    fun interface PlayerRecordCallback {
        fun onResult(result: MemberScoreHistoryDto?, error: Throwable?)
    }
    fun interface UserProfileCallback {
        fun onResult(result: UserProfile?, error: Throwable?)
    }
    fun interface SuccessCallback {
        fun onResult(success: Boolean, error: Throwable?)
    }
    fun interface ListCallback {
        fun onResult(result: List<*>?, error: Throwable?)
    }
    fun interface PollCallback {
        fun onResult(result: PollModel?, error: Throwable?)
    }
    fun interface PostCallback {
        fun onResult(result: PostModel?, error: Throwable?)
    }
    fun interface ItemListCallback {
        fun onResult(result: List<*>?, error: Throwable?)
    }
    fun interface EntryListCallback {
        fun onResult(result: List<*>?, error: Throwable?)
    }
    fun interface TeamPlayerCallback {
        fun onResult(result: GolfTeamPlayerModel?, error: Throwable?)
    }
    fun interface TournamentCallback {
        fun onResult(result: GolfTeamTournamentModel?, error: Throwable?)
    }

    /**
     * Every method here follows one pattern: it launches on the injected scope and returns at
     * once. The callback runs later, on whatever dispatcher that scope uses. Exactly one of result
     * or error is set, because a Result's onSuccess and onFailure never both fire. If the scope is
     * cancelled before the call finishes, no callback is made.
     */
    fun loadPlayerProfile(player: TeamMembership, callback: PlayerProfileCallback) {
        scope.launch {
            pinTeamMembers.pinMember(player)
                .onSuccess { callback.onResult(it, null) }
                .onFailure { callback.onResult(null, it) }
        }
    }

    /**
     * On success the error argument is null, so callers treat a null error as a completed delete.
     */
    fun deleteTeamPlayer(player: GolfTeamPlayerModel, callback: ErrorCallback) {
        scope.launch {
            saveGameModel.deletePlayer(player)
                .onSuccess { callback.onResult(null) }
                .onFailure { callback.onResult(it) }
        }
    }

    /**
     * Only PostModel and PollModel are dispatched. Any other item, null included, returns without
     * ever invoking the callback, so callers must not wait on it for other feed types.
     */
    fun loadFeedItem(item: Any?, callback: CommentListCallback) {
        when (item) {
            is PostModel -> loadPostComments(item, callback)
            is PollModel -> loadPollComments(item, callback)
        }
    }

    /**
     * The options list is passed through unchanged, and completion is signalled only by a null
     * error.
     */
    fun saveOptions(options: List<*>, callback: ErrorCallback) {
        scope.launch {
            deleteGameModel.saveOptions(options)
                .onSuccess { callback.onResult(null) }
                .onFailure { callback.onResult(it) }
        }
    }

    /**
     * A fetched value that is not a GameModel is reported as (null, null), the same as a missing
     * game, not as an error.
     */
    fun loadGame(gameId: String, callback: GameCallback) {
        scope.launch {
            gameRepo.getGame(gameId)
                .onSuccess { callback.onResult(it as? GameModel, null) }
                .onFailure { callback.onResult(null, it) }
        }
    }

    /**
     * Entries that are not UserModel are dropped silently, so the list can be shorter than the
     * matches found. An empty list means success, not failure.
     */
    fun findUsersByPhone(phoneNumbers: List<String>, callback: UserListCallback) {
        scope.launch {
            fetchTeamHandicapsBeforeDate.findUsersByPhone(phoneNumbers)
                .onSuccess { callback.onResult(it.filterIsInstance<UserModel>(), null) }
                .onFailure { callback.onResult(null, it) }
        }
    }

    /**
     * Handicap entries of any other type are filtered out. The callback may receive an empty list
     * on success.
     */
    fun loadTeamHandicaps(player: GolfTeamPlayerModel, team: GolfTeamModel, date: Date, callback: HandicapListCallback) {
        scope.launch {
            teamHandicapRepo.getHandicaps(player, team, date)
                .onSuccess { callback.onResult(it.filterIsInstance<GolfTeamHandicapModel>(), null) }
                .onFailure { callback.onResult(null, it) }
        }
    }

    /**
     * The SearchResult is handed on as returned, with no filtering or typing.
     */
    fun searchByKeyword(keyword: String, callback: ValueResultCallback) {
        scope.launch {
            accountRepository.searchByKeyword(keyword)
                .onSuccess { callback.onResult(it, null) }
                .onFailure { callback.onResult(null, it) }
        }
    }

    /**
     * The record is wrapped by buildScoreHistorySection with the same player that was passed in.
     * refresh is only forwarded to the source.
     */
    fun loadPlayerRecord(player: TeamMembership, refresh: Boolean, callback: PlayerRecordCallback) {
        scope.launch {
            playerRecordRepo.getRecord(player, refresh)
                .onSuccess { callback.onResult(buildScoreHistorySection(it, player), null) }
                .onFailure { callback.onResult(null, it) }
        }
    }

    /**
     * A null user is reported as (null, null). A missing realName becomes an empty string, so the
     * profile never carries a null name.
     */
    fun loadUserProfile(username: String, callback: UserProfileCallback) {
        scope.launch {
            createGameInTournament.getUser(username)
                .onSuccess { callback.onResult(it?.let { user -> UserDto(user.objectId, user.realName ?: "", user.profilePictureUrl) }, null) }
                .onFailure { callback.onResult(null, it) }
        }
    }

}
