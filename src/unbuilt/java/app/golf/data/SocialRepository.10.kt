package app.golf.data

import app.dto.HandicapModel
import app.dto.TournamentGamesDto
import app.dto.ObjectIds
import session.AppContextHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamTournamentModel
import tw.com.welnenix.android.infrastructure.parseobject.PollModel
import tw.com.welnenix.android.infrastructure.parseobject.PollOptionModel
import tw.com.welnenix.android.infrastructure.parseobject.PostCommentModel
import tw.com.welnenix.android.infrastructure.parseobject.PostModel

// This file shows part of the SocialRepository class: the methods that load teams, polls and
// comments, update polls and comments, and toggle a favourite team, with their callbacks.
// Used here, declared in other parts:
//   pollOptionLoader: PollOptionLoader
//   pollLoader: PollLoader
//   pollCommentsLoader: PollCommentsLoader
//   commentSource: CommentSource
//   pollStore: PollStore
//   private fun toTournamentInfo(model: GolfTeamTournamentModel): TournamentGamesDto?
class SocialRepository(
    private val api: CreateGolfTeamEndpoint,
    private val teamRepo: PollApi,
    private val playerRepo: TeamApi,
    private val pollRepository: PollUpdateRemote,
    private val postRepository: PollCommentsRemote,
    private val handicapService: PollRemoteLoader,
    private val handicapRepo: PollOptionRemote,
    private val tournamentLoader: TournamentLoader,
    private val teamPlayersLoader: TeamPlayersLoader,
    private val pollRemoteLoader: TeamPollsLoader,
    private val pollCommentsRemote: CommentRepository,
    private val pollOptionRemote: TournamentApi,
    private val teamPollsLoader: TeamRemoteApi,
    private val commentUpdater: PostApi,
    private val pollUpdater: HandicapApi,
    private val remoteStore: RemoteStore,
) {

    /**
     * SupervisorJob keeps one failed load from cancelling the others; Main dispatch means every
     * callback runs on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    interface HandicapCallback {
        fun onResult(handicap: HandicapModel?, error: Throwable?)
    }

    interface BooleanCallback {
        fun onResult(value: Boolean, error: Throwable?)
    }

    interface CommentListCallback {
        fun onPostComments(comments: MutableList<PostCommentModel>?, error: Throwable?)
    }

    interface ErrorCallback {
        fun onResult(error: Throwable?)
    }

    interface ResultListCallback {
        fun onResult(items: List<*>?, error: Throwable?)
    }

    interface PollCallback {
        fun onResult(poll: PollModel?, error: Throwable?)
    }

    interface PollOptionCallback {
        fun onResult(option: PollOptionModel?, error: Throwable?)
    }

    interface PollListCallback {
        fun onResult(polls: MutableList<PollModel>?, error: Throwable?)
    }

    interface PostCallback {
        fun onResult(post: PostModel?, error: Throwable?)
    }

    interface CountCallback {
        fun onResult(team: String?, count: Int, error: Throwable?)
    }

    interface GameListCallback {
        fun onResult(players: MutableList<GolfTeamPlayerModel>?, error: Throwable?)
    }

    interface TeamPlayerCallback {
        fun onResult(player: GolfTeamPlayerModel?, error: Throwable?)
    }

    interface SummaryCallback {
        fun onResult(summary: Summary?, error: Throwable?)
    }

    fun loadTeamPlayers(
        firstFilter: Boolean,
        secondFilter: Boolean,
        thirdFilter: Boolean,
        callback: GameListCallback,
    ) {
        scope.launch {
            val result = postRepository.fetchTeamPlayers(firstFilter, secondFilter, thirdFilter)
            // On success a null value sends no callback; otherwise items of other types are
            // dropped, so the list can be shorter than what was fetched, or empty.
            result.getOrNull()?.let { items ->
                callback.onResult(items.filterIsInstance<GolfTeamPlayerModel>().toMutableList(), null)
            }
            result.exceptionOrNull()?.let { callback.onResult(null, it) }
        }
    }

    fun loadPollOption(poll: PollModel, callback: PollOptionCallback) {
        scope.launch {
            val result = pollOptionLoader.load(poll)
            if (result.isSuccess) {
                // A success whose value is not a PollOptionModel is reported as a null option with
                // a null error, indistinguishable from an empty result.
                callback.onResult(result.getOrNull() as? PollOptionModel, null)
            }
            result.exceptionOrNull()?.let { callback.onResult(null, it) }
        }
    }

    fun loadPlayerTeam(team: GolfTeamModel, callback: CountCallback) {
        scope.launch {
            val result = pollRemoteLoader.load(team)
            // A successful empty list produces no callback at all, so the caller is never notified
            // in that case.
            result.getOrNull()?.let { players ->
                if (players.isNotEmpty()) {
                    // Assumes every element is a GolfTeamPlayerModel; any other type throws a
                    // ClassCastException inside the coroutine instead of reaching the callback as
                    // an error.
                    val first = players[0] as GolfTeamPlayerModel
                    // The count is the full list size, while the team string comes only from the
                    // first player; a null golfTeam still reports the count with a null team.
                    callback.onResult(first.golfTeam?.let { ObjectIds.objectIdOf(it) }, players.size, null)
                }
            }
            result.exceptionOrNull()?.let { callback.onResult(null, 0, it) }
        }
    }

    fun toggleFavoriteTeam(teamObjectId: String): Boolean {
        // Without a signed-in user nothing changes and false is returned, the same as a removal.
        val user = AppContextHolder.currentUser() ?: return false
        // A null favourites list counts as not favourite, so the first toggle always adds.
        val alreadyFavorite = user.favoriteTeams?.contains(teamObjectId) == true
        if (alreadyFavorite) {
            user.removeFavoriteTeam(teamObjectId)
        } else {
            user.addFavoriteTeam(teamObjectId)
        }
        // The save runs in the background and its outcome is not reported; the returned state
        // reflects only the local change.
        user.saveInBackground()
        // Returns the new state: true when the team was just added, false when removed or when no
        // user is signed in.
        return !alreadyFavorite
    }

    fun loadPoll(pollId: String, callback: PollCallback) {
        scope.launch {
            val result = pollLoader.load(pollId)
            if (result.isSuccess) {
                callback.onResult(result.getOrNull() as? PollModel, null)
            }
            result.exceptionOrNull()?.let { callback.onResult(null, it) }
        }
    }

    /**
     * Anything that is not a GolfTeamTournamentModel, including null, maps to null rather than
     * throwing.
     */
    fun Any?.toTournamentItem(): TournamentGamesDto? {
        val item = this as? GolfTeamTournamentModel ?: return null
        return toTournamentInfo(item)
    }

    fun loadPollComments(poll: PollModel, callback: CommentListCallback) {
        scope.launch {
            val result = pollCommentsLoader.load(poll)
            result.getOrNull()?.let { items ->
                callback.onPostComments(items.filterIsInstance<PostCommentModel>().toMutableList(), null)
            }
            result.exceptionOrNull()?.let { callback.onPostComments(null, it) }
        }
    }

    fun updateComment(commentId: String, text: String, callback: ErrorCallback) {
        scope.launch {
            val result = commentSource.update(commentId, text)
            // A null error means success; a failure is passed through unchanged.
            if (result.isSuccess) {
                callback.onResult(null)
            }
            result.exceptionOrNull()?.let { callback.onResult(it) }
        }
    }

    fun loadTeamPolls(team: GolfTeamModel, callback: PollListCallback) {
        scope.launch {
            val result = commentUpdater.load(team)
            result.getOrNull()?.let { items ->
                callback.onResult(items.filterIsInstance<PollModel>().toMutableList(), null)
            }
            result.exceptionOrNull()?.let { callback.onResult(null, it) }
        }
    }

    fun updatePoll(
        pollObjectId: String,
        title: String,
        description: String,
        detailEdit: Boolean,
        editorPlayerId: String,
        newOptions: List<PollOptionDraft>,
        callback: ErrorCallback,
    ) {
        scope.launch {
            // The poll is reloaded by id so the update works on the current stored object rather
            // than a caller's copy.
            val pollResult = pollLoader.load(pollObjectId)
            if (pollResult.isSuccess) {
                val poll = pollResult.getOrNull() as? PollModel
                // A successful load that yields no PollModel is reported as EmptyResult, so the
                // callback always gets a non-null error on this path.
                if (poll == null) {
                    callback.onResult(AppErrors.EmptyResult)
                } else {
                    val updateResult = pollStore.updatePoll(
                        poll,
                        title,
                        description,
                        detailEdit,
                        editorPlayerId,
                        newOptions,
                    )
                    // Exactly one callback fires: null on success, or the failure from the update.
                    if (updateResult.isSuccess) {
                        callback.onResult(null)
                    }
                    updateResult.exceptionOrNull()?.let { callback.onResult(it) }
                }
            } else {
                // A failed load stops here, and the update is never attempted.
                pollResult.exceptionOrNull()?.let { callback.onResult(it) }
            }
        }
    }
}
