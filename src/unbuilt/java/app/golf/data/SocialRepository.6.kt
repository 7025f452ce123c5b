package app.golf.data

import com.parse.GetCallback
import app.dto.UserProfile
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tw.com.welnenix.android.infrastructure.parseobject.CourseModel
import tw.com.welnenix.android.infrastructure.parseobject.GameModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamTournamentModel
import tw.com.welnenix.android.infrastructure.parseobject.PollModel
import tw.com.welnenix.android.infrastructure.parseobject.PostModel
import tw.com.welnenix.android.infrastructure.parseobject.UserModel

/**
 * Every public method starts work in this scope and returns before it ends, so cancelling the
 * scope drops pending calls and their callbacks.
 */
class SocialRepository(
    private val api: TournamentApi,
    private val commentRepo: CreateGolfTeamEndpoint,
    private val playerRepo: PostApi,
    private val pollRepository: TeamApi,
    private val postRepository: PollApi,
    private val handicapService: HandicapApi,
    private val handicapRepo: PlayerApi,
    private val deleteTeamMembership: PlayerSaver,
    private val checkTeamPassword: CheckTeamPasswordEndpoint,
    private val leaveGolfTeam: GolfTeamLeaveApi,
    private val authorRepository: AuthorApi,
    private val fetchTeamPlayers: TeamPlayersSource,
    private val eventRepository: PollService,
    private val fetchMyVotedOption: PollOptionLoader,
    private val commentStoreRepo: CommentStoreApi,
    private val fetchRepository: PollSource3,
    private val scope: CoroutineScope,
) {

    /**
     * Each callback carries either a result or an error; list results are untyped, so callers must
     * cast the items.
     */
    fun interface PollListCallback {
        fun onResult(polls: List<*>?, error: Throwable?)
    }

    fun interface PollCallback {
        fun onResult(poll: PollModel?, error: Throwable?)
    }

    fun interface PostCallback {
        fun onResult(post: PostModel?, error: Throwable?)
    }

    fun interface GolfTeamCallback {
        fun onResult(team: GolfTeamModel?, error: Throwable?)
    }

    fun interface GameListCallback {
        fun onResult(games: List<*>?, error: Throwable?)
    }

    fun interface TeamPlayerCallback {
        fun onResult(player: GolfTeamPlayerModel?, error: Throwable?)
    }

    fun interface TournamentCallback {
        fun onResult(tournament: GolfTeamTournamentModel?, error: Throwable?)
    }

    fun interface AuthorCallback {
        fun onResult(user: UserProfile?, error: Throwable?)
    }

    fun interface BooleanCallback {
        fun onResult(success: Boolean, error: Throwable?)
    }

    fun interface ListCallback {
        fun onResult(result: List<*>?, error: Throwable?)
    }

    fun interface ItemListCallback {
        fun onResult(items: List<*>?, error: Throwable?)
    }

    fun interface ErrorCallback {
        fun onResult(error: Throwable?)
    }



    /**
     * Runs in the scope and reports on its coroutine; a result that is not a GolfTeamModel reaches
     * the callback as null with a null error, just like a missing team.
     */
    fun createTeam(teamName: String, pwd: ByteArray?, callback: GolfTeamCallback) {
        scope.launch {
            commentRepo.execute(teamName, pwd)
                .onSuccess { callback.onResult(it as? GolfTeamModel, null) }
                .onFailure { callback.onResult(null, it) }
        }
    }

    /**
     * Fire-and-forget: no callback, so the caller cannot learn whether the players were added or
     * why it failed.
     */
    fun addPlayers(players: List<*>) {
        scope.launch { teamPlayerStore.addPlayers(players) }
    }



    fun createGame(
        game: GameModel,
        teamId: String,
        tournamentId: String,
        course: CourseModel?,
        players: List<*>?,
        callback: ErrorCallback
    ) {
        scope.launch {
            // The callback gets null on success and the failure's throwable otherwise, so a null
            // error is the only success signal.
            createGroupGameEndpoint.execute(game, teamId, tournamentId, course, players)
                .onSuccess { callback.onResult(null) }
                .onFailure { callback.onResult(it) }
        }
    }

    /**
     * Fire-and-forget like addPlayers; failures are not reported to the caller.
     */
    fun updatePlayers(players: List<*>, skipUser: Boolean) {
        scope.launch { postRepository.updatePlayers(players, skipUser) }
    }

    fun createPoll(
        teamId: String,
        authorPlayerId: String,
        title: String,
        description: String,
        hole: Boolean,
        options: List<*>,
        callback: ErrorCallback
    ) {
        scope.launch {
            createPollEndpoint.execute(teamId, authorPlayerId, title, description, hole, options)
                .onSuccess { callback.onResult(null) }
                .onFailure { callback.onResult(it) }
        }
    }

    /**
     * Fire-and-forget; the caller gets no result or error for the save.
     */
    fun saveTournament(tournament: GolfTeamTournamentModel) {
        scope.launch { tournamentSaveApi.saveTournament(tournament) }
    }

    fun createPost(
        teamId: String,
        authorPlayerId: String,
        title: String,
        content: String,
        hole: Boolean,
        callback: ErrorCallback
    ) {
        scope.launch {
            createPostEndpoint.execute(teamId, authorPlayerId, title, content, hole)
                .onSuccess { callback.onResult(null) }
                .onFailure { callback.onResult(it) }
        }
    }

    /**
     * As with createTeam, a result of any other type than GolfTeamPlayerModel is passed on as null
     * with no error.
     */
    fun fetchPlayer(golfTeamId: String, callback: TeamPlayerCallback) {
        scope.launch {
            teamPlayerApi.fetchPlayer(golfTeamId)
                .onSuccess { callback.onResult(it as? GolfTeamPlayerModel, null) }
                .onFailure { callback.onResult(null, it) }
        }
    }

    fun createTournament(
        name: String,
        courseId: String,
        zoneIds: List<*>,
        date: Date,
        teamId: String,
        locationLat: Boolean,
        callback: TournamentCallback
    ) {
        scope.launch {
            // A success whose value is not a GolfTeamTournamentModel reaches the callback as null
            // with a null error.
            createTournamentEndpoint.createTournament(
                name, courseId, zoneIds, date, teamId, locationLat
            )
                .onSuccess { callback.onResult(it as? GolfTeamTournamentModel, null) }
                .onFailure { callback.onResult(null, it) }
        }
    }

    // Loads the user behind the author of a post or poll in the background.
    fun fetchAuthor(post: Any?, callback: AuthorCallback) {
        // Only a PostModel or PollModel has an author to load; any other value, including null,
        // returns at once and the callback is never called.
        val authorTarget = when (post) {
            is PostModel -> post.author
            is PollModel -> post.author
            else -> return
        }
        // If the author or its user is null, nothing is fetched and the callback is never called,
        // so callers must not wait on it in that case.
        authorTarget?.user?.fetchIfNeededInBackground(GetCallback<UserModel> { user, e ->
            onUserLoaded(callback, user, e)
        })
    }

}
