package app.golf.data

import app.dto.BulletinLastEditDto
import app.dto.LessonModel
import app.dto.ObjectIds
import app.golf.data.SearchResult
import com.parse.GetCallback
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamHandicapModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamTournamentModel
import tw.com.welnenix.android.infrastructure.parseobject.PollModel
import tw.com.welnenix.android.infrastructure.parseobject.PostCommentModel
import tw.com.welnenix.android.infrastructure.parseobject.PostModel
import tw.com.welnenix.android.infrastructure.parseobject.UserModel

// This file shows one section of the SocialRepository class: the comment, tournament,
// handicap, team and player-status operations, with their callback interfaces.
// Members used here but declared in other sections of the class:
//   private val tournamentFetcher: GameUpdateApi
//   private val tournamentCommentSource: PlayerSource
//   private val postCommentSource: CommentSource
//   private val gameRemover: GameRemover
//   private val handicapWriter: HandicapSource
//   private val handicapFetcher: TeamHandicapSource
//   private val tournamentSaver: TournamentSaveApi
//   private val handicapListApi: HandicapListApi
//   private fun onDateUserLoaded(callback: ItemCallback, date: Date?, model: UserModel?, e: ParseException?)
class SocialRepository(
    private val teamRepo: TeamRemoteApi,
    private val commentRepo: CreateGolfTeamEndpoint,
    private val handicapService: HandicapApi,
    private val gameScoreRepo: GameSaver,
    private val handicapRepo: PlayerApi,
    private val golfTeamPlayerRepo: JoinRequestSource,
    private val playerRepo: PostApi,
    private val pollRepository: TeamPlayerRepository2,
    private val createCommentOnPoll: CreateCommentOnPollEndpoint,
    private val postRepository: TeamPollApi,
    private val createTeamPlayer: CreateTeamPlayerEndpoint,
    private val commentStoreRepo: CommentStore,
    private val courseRepo: TeamService,
    private val fetchTeamWithOfficers: TeamOfficersSource,
    private val api: TeamApi,
    private val slot20: Slot20Source,
    private val deletePost: GolfApi,
    private val deletePoll: PollSource,
) {
    /** Posts a comment on a tournament; the callback gets the result flag or the error. */
    fun addTournamentComment(
        tournamentId: String,
        authorPlayerId: String,
        content: String,
        callback: BooleanCallback,
    ) {
        scope.launch {
            // The flag from the source is passed through on success. On failure the callback gets
            // false together with the error.
            tournamentCommentSource.addComment(tournamentId, authorPlayerId, content)
                .onSuccess { callback.onResult(it, null) }
                .onFailure { callback.onResult(false, it) }
        }
    }

    /** Deletes a post comment. */
    fun removeComment(comment: LessonModel, callback: ErrorCallback) {
        scope.launch {
            // The cast throws ClassCastException inside the coroutine if the comment is not a
            // PostCommentModel; the callback is not called in that case.
            postCommentSource.deleteComment(comment as PostCommentModel)
                .onSuccess { callback.onResult(null) }
                .onFailure { callback.onResult(it) }
        }
    }

    /**
     * Gives the date and user of the last edit of a post or poll. The admin edit wins when its
     * data is loaded; otherwise the author and creation date are used.
     */
    fun fetchLastEditInfo(model: Any?, callback: ItemCallback) {
        var date: Date? = null
        var editor: GolfTeamPlayerModel? = null

        when (model) {
            is PostModel -> {
                // An admin edit counts only when the admin object's data is loaded. A bare pointer
                // falls back to the original post date and author.
                if (model.lastEditAdmin?.isDataAvailable == true) {
                    date = model.lastEditDate
                    editor = model.lastEditAdmin
                } else {
                    date = model.postDate
                    editor = model.author
                }
            }
            is PollModel -> {
                if (model.lastEditAdmin?.isDataAvailable == true) {
                    date = model.lastEditDate
                    editor = model.lastEditAdmin
                } else {
                    // Polls keep their first date in createdAt, while posts use postDate.
                    date = model.createdAt
                    editor = model.author
                }
            }
            else -> return
        }

        // The editor's user is fetched only when the editor's own data is loaded; otherwise the
        // result carries the date with a null user.
        if (editor != null && editor.isDataAvailable && editor.user != null) {
            // The date is copied into a val because the background callback captures it, and a var
            // cannot be smart-cast or captured as a stable value.
            val receivedDate = date
            editor.user.fetchIfNeededInBackground(GetCallback<UserModel> { fetchedUser, err ->
                onDateUserLoaded(callback, receivedDate, fetchedUser, err)
            })
            return
        }

        callback.onResult(BulletinLastEditDto(date, null), null)
    }

    /**
     * Removes a game from the tournament's games array and saves the tournament;
     * on success the callback is told before the game itself is handled.
     */
    fun removeGameFromTournament(
        tournamentObjectId: String,
        gameObjectId: String,
        callback: ErrorCallback,
    ) {
        scope.launch {
            // A fetch failure is passed on as is, but a result that is not a
            // GolfTeamTournamentModel is reported as EmptyResult.
            val tournament = tournamentFetcher.fetch(tournamentObjectId).getOrElse {
                callback.onResult(it)
                return@launch
            } as? GolfTeamTournamentModel
                ?: run {
                    callback.onResult(ParseErrors.EmptyResult)
                    return@launch
                }
            // Games are matched by object id, not by reference, so a game object fetched
            // separately still matches. A missing game is reported as EmptyResult and nothing is
            // changed.
            val game = tournament.games?.firstOrNull {
                ObjectIds.objectIdOf(it) == gameObjectId
            }
                ?: run {
                    callback.onResult(ParseErrors.EmptyResult)
                    return@launch
                }

            // Only this game is dropped from the in-memory games array; the tournament is written
            // back below, so nothing changes on the server until then.
            tournament.removeAll("games", listOf(game))
            handicapListApi.update(tournament)
                .onSuccess {
                    tournamentSaver.save(tournament)
                    callback.onResult(null)
                    gameRemover.delete(game)
                }
                .onFailure { callback.onResult(it) }
        }
    }

    fun saveHandicaps(handicaps: List<GolfTeamHandicapModel>, callback: ErrorCallback) {
        scope.launch {
            handicapWriter.save(handicaps)
                .onSuccess { callback.onResult(null) }
                .onFailure { callback.onResult(it) }
        }
    }

    fun setTeamActive(golfTeamId: String, isActive: Boolean, callback: ErrorCallback) {
        scope.launch {
            playerRepo.setTeamActive(golfTeamId, isActive)
                .onSuccess { callback.onResult(null) }
                .onFailure { callback.onResult(it) }
        }
    }

    fun fetchHandicapsForDate(
        team: GolfTeamModel, date: Date, callback: HandicapListCallback,
    ) {
        scope.launch {
            // Only GolfTeamHandicapModel entries are passed on; other items in the result are
            // dropped rather than failing the call.
            handicapFetcher.fetchForDate(team, date)
                .onSuccess { callback.onResult(it.filterIsInstance<GolfTeamHandicapModel>().toMutableList(), null) }
                .onFailure { callback.onResult(null, it) }
        }
    }

    fun setPlayerStatus(golfTeamPlayerId: String, isActive: Boolean, status: String?, callback: ErrorCallback) {
        scope.launch {
            createTeamPlayer.setPlayerStatus(golfTeamPlayerId, isActive, status)
                .onSuccess { callback.onResult(null) }
                .onFailure { callback.onResult(it) }
        }
    }

    interface ValueCallback { fun onResult(value: SearchResult?, error: Throwable?) }
    interface ErrorCallback { fun onResult(error: Throwable?) }
    interface BooleanCallback { fun onResult(value: Boolean, error: Throwable?) }
    interface ItemCallback { fun onResult(value: BulletinLastEditDto?, error: Throwable?) }
    interface ListCallback { fun onResult(value: List<*>?, error: Throwable?) }
    interface GameListCallback { fun onResult(value: List<*>?, error: Throwable?) }
    interface PollCallback { fun onResult(value: PollModel?, error: Throwable?) }
    interface PostCallback { fun onResult(value: PostModel?, error: Throwable?) }
    interface HandicapListCallback { fun onResult(value: List<*>?, error: Throwable?) }
    interface ObjectCallback { fun onResult(value: HandicapModel?, error: Throwable?) }
    interface TeamPlayerCallback { fun onResult(value: GolfTeamPlayerModel?, error: Throwable?) }

    /**
     * This must be assigned before any method here is called. Otherwise launch throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var scope: CoroutineScope
}
