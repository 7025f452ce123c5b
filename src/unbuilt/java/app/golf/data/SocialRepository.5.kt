package app.golf.data

import cache.HandicapCache
import app.dto.HandicapModel
import app.dto.MemberScoreHistoryDto
import app.dto.ObjectIds
import app.dto.UserDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tw.com.welnenix.android.infrastructure.parseobject.GameModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamHandicapModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamTournamentModel
import tw.com.welnenix.android.infrastructure.parseobject.PollModel
import tw.com.welnenix.android.infrastructure.parseobject.PollOptionModel
import tw.com.welnenix.android.infrastructure.parseobject.PostCommentModel
import tw.com.welnenix.android.infrastructure.parseobject.PostModel

// Coroutine-backed actions for checking a team password, loading poll voters,
// adding comments, finishing a tournament, ending a poll, creating games and
// finding a player's handicap. Results are reported through callbacks.
class SocialRepository(
    private val cancelAddTeamTournamentRequest: TeamApi,
    private val cancelJoinTournamentRequest: CreateGolfTeamEndpoint,
    private val cancelSupportRequest: TeamRemoteApi,
    private val checkPlayerEmail: TournamentApi,
    private val checkTeamPassword: TeamPlayerRepository2,
    private val createCommentOnPoll: TeamPollApi,
    private val createCommentOnPost: CommentApi,
    private val createGameInTournament: CancelJoinTeamRequestEndpoint,
    private val createGolfTeam: PostApi,
    private val createGolfTeamTournament: TeamPhotoService,
    private val createPoll: ScoreApi,
    private val createPost: CreateCommentOnPostEndpoint,
    private val createVoteOnPoll2: AddReadPlayerToPollEndpoint,
    private val createVoteOnPost: PollOptionService,
    private val currentUserService: PollDataSource,
    private val currentUserTeamScoreVersionFlow: GameStore,
    private val deleteConfirm: HandicapSaver,
    private val deleteFlashAll: SharedPreferencesUtility,
    private val deleteFlashAllLegacy: TeamHandicapLoader,
    private val deleteHandicap: HandicapCleaner,
    private val scope: CoroutineScope,
) {
    interface ObjectCallback {
        fun onResult(value: HandicapModel?, error: Throwable?)
    }

    interface BooleanCallback {
        fun onResult(value: Boolean, error: Throwable?)
    }

    interface CommentCallback {
        fun onResult(value: PostCommentModel?, error: Throwable?)
    }

    interface ErrorCallback {
        fun onResult(error: Throwable?)
    }

    interface GameCallback {
        fun onResult(value: GameModel?, error: Throwable?)
    }

    interface ListCallback<T> {
        fun onResult(value: List<T>?, error: Throwable?)
    }

    interface PlayerRecordCallback {
        fun onResult(value: MemberScoreHistoryDto?, error: Throwable?)
    }

    interface PollCallback {
        fun onResult(value: PollModel?, error: Throwable?)
    }

    interface PollOptionCallback {
        fun onResult(value: PollOptionModel?, error: Throwable?)
    }

    interface CommentListCallback2 {
        fun onResult(value: List<PostCommentModel>?, error: Throwable?)
    }

    interface PostCallback {
        fun onResult(value: PostModel?, error: Throwable?)
    }

    interface GroupListCallback {
        fun onResult(value: List<HandicapModel>?, error: Throwable?)
    }

    interface GameListCallback {
        fun onResult(value: List<HandicapModel>?, error: Throwable?)
    }

    interface TeamPlayerCallback {
        fun onResult(value: GolfTeamPlayerModel?, error: Throwable?)
    }

    interface ValueCallback {
        fun onResult(value: QueryResult?, error: Throwable?)
    }

    interface SeasonListCallback {
        fun onResult(value: List<UserDto>?, error: Throwable?)
    }

    /**
     * Runs in the repository's scope, and the callback is invoked from that coroutine's context,
     * not necessarily the caller's thread.
     */
    fun checkPassword(password: String, callback: BooleanCallback) {
        scope.launch {
            val result = getCheckTeamPasswordEndpoint().execute(password)
            result.onSuccess { callback.onResult(it, null) }
            // On failure the callback receives false together with the error, so callers must
            // check the error to tell a wrong password from a failed check.
            result.exceptionOrNull()?.let { callback.onResult(false, it) }
        }
    }

    fun loadPollVoters(pollOptionId: String, callback: SeasonListCallback) {
        scope.launch {
            val result = getUserLookupApi().execute(pollOptionId)
            // A voter with no real name is reported with an empty name instead of null.
            result.onSuccess { users ->
                callback.onResult(users.map { UserDto(id = it.objectId, name = it.realName ?: "", photoUrl = it.profilePictureUrl) }.toMutableList(), null)
            }
            result.exceptionOrNull()?.let { callback.onResult(null, it) }
        }
    }

    fun addComment(target: Any?, text: String, callback: CommentCallback) {
        // Targets that are neither a post nor a poll, including null, are ignored, and the
        // callback is never invoked.
        when (target) {
            is PostModel -> addPostComment(target, text, callback)
            is PollModel -> addPollComment(target, text, callback)
        }
    }

    fun finishTournament(tournamentId: String, callback: ErrorCallback) {
        scope.launch {
            val tournamentResult = getHandicapRepoApi().execute(tournamentId)
            tournamentResult.onSuccess { tournamentOrNull ->
                val tournament = tournamentOrNull as? GolfTeamTournamentModel
                if (tournament == null) {
                    callback.onResult(ParseErrors.EmptyResult)
                    // Leaves the whole coroutine, so the save is skipped and the callback fires
                    // exactly once.
                    return@launch
                }
                // The status is set on the loaded object before saving. If the save fails, the
                // in-memory tournament still reads "FINISHED".
                tournament.groupByGroupStatus = "FINISHED"
                val saveResult = getHandicapListApi().execute(tournament)
                saveResult.onSuccess { callback.onResult(null) }
                saveResult.exceptionOrNull()?.let { callback.onResult(it) }
            }
            // Only reached on lookup failure. onSuccess and exceptionOrNull are mutually
            // exclusive, so exactly one callback runs per call.
            tournamentResult.exceptionOrNull()?.let { callback.onResult(it) }
        }
    }

    fun addPollComment(poll: PollModel, text: String, callback: CommentCallback) {
        scope.launch {
            val result = getCreateCommentOnPollEndpoint().execute(poll, text)
            // If the created object is not a PostCommentModel, the callback gets a null value with
            // a null error, which is indistinguishable from an empty success.
            result.onSuccess { callback.onResult(it as? PostCommentModel, null) }
            result.exceptionOrNull()?.let { callback.onResult(null, it) }
        }
    }

    fun endPoll(poll: PollModel, endAdminPlayerId: String, callback: ErrorCallback) {
        scope.launch {
            // The admin player id is passed through unchanged, and any failure is reported only
            // via the callback.
            val result = getPollSource3().execute(poll, endAdminPlayerId)
            result.onSuccess { callback.onResult(null) }
            result.exceptionOrNull()?.let { callback.onResult(it) }
        }
    }

    fun addPostComment(post: PostModel, text: String, callback: CommentCallback) {
        scope.launch {
            val result = createPost.execute(post, text)
            // Same as for polls: a result of another type arrives as null with no error.
            result.onSuccess { callback.onResult(it as? PostCommentModel, null) }
            result.exceptionOrNull()?.let { callback.onResult(null, it) }
        }
    }

    fun removeTeamPlayer(golfTeamPlayerId: String) {
        scope.launch {
            // The result is discarded, so the caller learns neither success nor failure.
            createGolfTeam.execute(golfTeamPlayerId)
        }
    }

    fun createGame(tournament: GolfTeamTournamentModel, teamId: String, creatorPlayerId: String, gameRule: String, callback: GameCallback) {
        scope.launch {
            val result = getCreateGameInTournamentEndpoint().execute(tournament, teamId, creatorPlayerId, gameRule)
            // A result that is not a GameModel is delivered as null with no error.
            result.onSuccess { callback.onResult(it as? GameModel, null) }
            result.exceptionOrNull()?.let { callback.onResult(null, it) }
        }
    }

    // Searches the cached handicap records from newest to oldest for the given player.
    fun findHandicap(memberId: String?, groupId: String?): HandicapModel? {
        // A null memberId short-circuits to null before the cache is touched.
        if (memberId == null) return null
        val records = HandicapCache.handicapMap()[memberId] ?: return null

        // Walks newest to oldest, so when several records match, the most recently added one wins.
        // The cast throws if the cache holds any other record type.
        for (record in records.asReversed()) {
            val player = (record as GolfTeamHandicapModel).player
            val playerId = player?.let { ObjectIds.objectIdOf(it) }
            // playerId must be non-null, so a null groupId never matches and the method returns
            // null.
            if (playerId != null && playerId == groupId) {
                return record
            }
        }

        return null
    }

}
