package app.golf.data

import android.content.Context
import app.dto.BulletinLastEditDto
import app.dto.HandicapModel
import app.dto.MemberScoreHistoryDto
import app.dto.TournamentGamesDto
import app.dto.TournamentSummaryDto
import app.dto.UserProfile
import app.golf.cache.PlayerCache
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import tw.com.welnenix.android.infrastructure.parseobject.GameModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamHandicapModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamTournamentModel
import tw.com.welnenix.android.infrastructure.parseobject.PollModel
import tw.com.welnenix.android.infrastructure.parseobject.PollOptionModel
import tw.com.welnenix.android.infrastructure.parseobject.PostCommentModel
import tw.com.welnenix.android.infrastructure.parseobject.PostModel
import tw.com.welnenix.android.infrastructure.parseobject.UserModel

/**
 * Each public fetch launches its own coroutine and reports through a callback with exactly one of
 * value or error set: success passes the value with a null error, failure passes null with the
 * error.
 */
class SocialRepository(private val context: Context) {
    private val api = TeamApi(context)
    private val tournamentApi = TournamentApi(context)
    private val teamPlayerRepo2 = TeamPlayerRepository2(context)
    private val teamPollApi = TeamPollApi(context)
    private val commentApi = CommentApi(context)
    private val playerApi  = PlayerApi(context)
    private val scoreApi   = ScoreApi(context)
    private val pollLoader = PollLoader(context)
    private val pollStore  = PollStore(context)
    private val postSource = PostSource(context)
    private val teamRoundSource = TeamRoundSource(context)
    private val teamPlayerQuerySource = TeamPlayerQuerySource(context)
    private val postCommentService= PostCommentService(context)
    private val postContentService = PostContentService(context)

    /**
     * Callbacks run on the main thread because every launch uses Dispatchers.Main. The
     * SupervisorJob keeps one failed request from cancelling the other requests started from this
     * scope.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    fun interface TeamListCallback {
        fun onResult(list: List<GolfTeamModel>?, e: Throwable?)
    }



    fun fetchTeamRoster(teamObjectId: String, activeOnly: Boolean, callback: TeamListCallback) {
        // Nothing cancels this scope here, so a callback can still fire after the caller that
        // asked for it has gone away.
        scope.launch {
            api.fetchRoster(teamObjectId, activeOnly)
                .onSuccess { callback.onResult(it.toMutableList(), null) }
                .onFailure { callback.onResult(null, it) }
        }
    }

    interface PlayerRecordCallback {
        fun onResult(value: MemberScoreHistoryDto?, e: Throwable?)
    }

    fun interface ListCallback { fun onResult(list: List<TournamentGamesDto>?, e: Throwable?) }

    fun interface PlayerSearchCallback { fun onResult(result: SearchResult?, e: Throwable?) }
    fun interface PollListCallback { fun onResult(list: List<GolfTeamTournamentModel>?, e: Throwable?) }

    fun interface ErrorCallback { fun onResult(e: Throwable?) }

    fun updateTournament(
        tournamentId: String,
        name: String,
        date: Date,
        callback: ErrorCallback
    ) {
        scope.launch {
            // On success the callback gets null, so a null error is the only sign that the update
            // went through.
            pollUpdateRemote().update(tournamentId, name, date)
                .onSuccess { callback.onResult(null) }
                .onFailure { callback.onResult(it) }
        }
    }


    interface ListCallback2 { fun onResult(list: List<HandicapModel>?, e: Throwable?) }

    fun fetchTeamHandicaps(teamId: String, date: Date, callback: ListCallback2) {
        scope.launch {
            // Rows of any other type are dropped without an error, so a result holding no handicap
            // rows reaches the callback as an empty list, not as a failure.
            handicapStore().fetchTeamHandicaps(teamId, date)
                // Keep only handicap rows and convert each one for the callback
                .onSuccess { rows ->
                    callback.onResult(
                        rows.filterIsInstance<GolfTeamHandicapModel>().map { toHandicapModel(it) }.toMutableList(),
                        null
                    )
                }
                .onFailure { callback.onResult(null, it) }
        }
    }
    fun interface PlayerListCallback { fun onResult(list: List<GolfTeamPlayerModel>?, e: Throwable?) }

    fun loadTeamPlayers(team: GolfTeamModel, callback: PlayerListCallback) {
        scope.launch {
            // Only GolfTeamPlayerModel entries survive the filter; if none match, the caller gets
            // an empty list with a null error.
            teamHandicapApi().loadPlayers(team)
                .onSuccess { callback.onResult(it.filterIsInstance<GolfTeamPlayerModel>().toMutableList(), null) }
                .onFailure { callback.onResult(null, it) }
        }
    }

    fun fetchTeamPlayersById(teamId: String, callback: PlayerListCallback) {
        scope.launch {
            // Used by the cache path as well, so a failure here reaches the callback of
            // getCachedTeamPlayers through cachePlayersAndNotify.
            teamPlayerQuerySource.fetchById(teamId)
                .onSuccess { callback.onResult(it.filterIsInstance<GolfTeamPlayerModel>().toMutableList(), null) }
                .onFailure { callback.onResult(null, it) }
        }
    }

    // Serve the players from the cache when present, otherwise load them and cache the result
    fun getCachedTeamPlayers(key: String?, teamId: String?, callback: PlayerListCallback) {
        // A hit skips the fetch entirely, so a cached list is served even if the team roster has
        // changed since. A null key looks up the null entry of the map rather than failing.
        val cached = PlayerCache.all()[key]
        if (cached != null) {
            callback.onResult(cached.toMutableList(), null)
        } else {
            // teamId is only required on a cache miss; a null teamId with a cached key never
            // throws, but a miss with a null teamId throws before any fetch starts.
            fetchTeamPlayersById(teamId!!) { list, e ->
                cachePlayersAndNotify(key, callback, list, e)
            }
        }
    }


    fun loadTeamMembers(team: GolfTeamModel, callback: PlayerListCallback) {
        scope.launch {
            // The same filter-and-copy shape is used here as in the other player loads, so every
            // PlayerListCallback sees only GolfTeamPlayerModel items.
            teamPlayersSource().loadMembers(team)
                .onSuccess { callback.onResult(it.filterIsInstance<GolfTeamPlayerModel>().toMutableList(), null) }
                .onFailure { callback.onResult(null, it) }
        }
    }


    fun fetchFilteredTeamPlayers(
        teamId: String, active: Boolean, hasUser: Boolean, hasPlayer: Boolean,
        callback: PlayerListCallback
    ) {
        scope.launch {
            // The three flags go straight to the query in the same order as they are received;
            // swapping hasUser and hasPlayer at a call site would compile but filter on the wrong
            // field.
            teamPlayerListSource().fetchFiltered(teamId, active, hasUser, hasPlayer)
                .onSuccess { callback.onResult(it.filterIsInstance<GolfTeamPlayerModel>().toMutableList(), null) }
                .onFailure { callback.onResult(null, it) }
        }
    }



    fun fetchTeamTournaments(teamId: String, includeDeleted: Boolean, callback: PollListCallback) {
        scope.launch {
            // Entries of other types are dropped, so a result with no tournaments is an empty list
            // rather than an error.
            gameRepoApi().fetchTournaments(teamId, includeDeleted)
                .onSuccess { callback.onResult(it.filterIsInstance<GolfTeamTournamentModel>().toMutableList(), null) }
                .onFailure { callback.onResult(null, it) }
        }
    }

    fun interface BooleanCallback { fun onResult(value: Boolean, e: Throwable?) }

    fun interface BulletinLastEditCallback { fun onResult(value: BulletinLastEditDto?, e: Throwable?) }

    fun interface PostCommentCallback { fun onResult(comment: PostCommentModel?, e: Throwable?) }

    fun interface GameCallback { fun onResult(game: GameModel?, e: Throwable?) }

    fun interface ItemListCallback { fun onResult(list: List<*>?, e: Throwable?) }

    fun interface UserProfileCallback { fun onResult(profile: UserProfile?, e: Throwable?) }

    fun interface PollCallback { fun onResult(poll: PollModel?, e: Throwable?) }

    fun interface PollOptionCallback { fun onResult(option: PollOptionModel?, e: Throwable?) }

    fun interface RecordListCallback { fun onResult(list: List<*>?, e: Throwable?) }

    fun interface EntryListCallback { fun onResult(list: List<*>?, e: Throwable?) }

    fun interface PostCallback { fun onResult(post: PostModel?, e: Throwable?) }

    fun interface RowListCallback { fun onResult(list: List<*>?, e: Throwable?) }

    fun interface TextCountCallback { fun onResult(text: String?, count: Int, e: Throwable?) }

    fun interface TeamCallback { fun onResult(team: GolfTeamModel?, e: Throwable?) }

    fun interface TeamPlayerCallback { fun onResult(player: GolfTeamPlayerModel?, e: Throwable?) }

    fun interface TournamentCallback { fun onResult(tournament: GolfTeamTournamentModel?, e: Throwable?) }

    fun interface SummaryCallback { fun onResult(value: TournamentSummaryDto?, e: Throwable?) }

    fun interface UserCallback { fun onResult(user: UserModel?, e: Throwable?) }

    fun interface DetailCallback { fun onResult(value: TournamentGamesDto?, e: Throwable?) }

    fun interface ResultListCallback { fun onResult(list: List<*>?, e: Throwable?) }

    fun interface ValueListCallback { fun onResult(list: List<*>?, e: Throwable?) }

}
