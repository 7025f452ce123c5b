/*
 * Serves the golf team screens by turning callback-style calls into coroutine calls on injected
 * endpoint objects, each of which returns a Kotlin Result. A typical method launches on the shared
 * scope, awaits one endpoint, narrows the value with as? or filterIsInstance, and hands either the
 * value or the Throwable to a callback. Several edits read first and then write: finishTournament,
 * removeGameFromTournament, updatePost, updatePostContent and updatePoll fetch the stored object
 * before saving it. A few methods touch shared process state instead: PlayerCache, HandicapCache
 * and AppContextHolder's current user. fetchAuthor and fetchLastEditInfo leave the coroutine path
 * and rely on Parse's fetchIfNeededInBackground.
 */
package app.golf.data

import app.dto.BulletinLastEditDto
import app.dto.HandicapModel
import app.dto.LessonModel
import app.dto.MemberScoreHistoryDto
import app.dto.ObjectIds
import app.dto.PurchaseItem
import app.dto.TeamHandicapRowDto
import app.dto.TeamMembership
import app.dto.TournamentGamesDto
import app.dto.TournamentSummaryDto
import app.dto.UserDto
import app.dto.UserProfile
import app.game.GameMapper
import cache.HandicapCache
import cache.PlayerCache
import com.parse.GetCallback
import com.parse.ParseException
import com.parse.ParseObject
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import session.AppContextHolder
import tw.com.welnenix.android.infrastructure.parseobject.CourseModel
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
 * Golf team repository: team, team-player, handicap, tournament, poll and post data for the team
 * screens. Each call launches on a coroutine scope bound to the main dispatcher and reports its
 * outcome through one of the callback interfaces declared below.
 *
 * Each dependency is a private val set once in the constructor, so no caller can reach or swap it
 * afterwards. To change one, edit the construction site. Several endpoint types have the same
 * shape, so positional arguments can be swapped without a compile error; passing them by name
 * avoids that.
 */
class SocialRepository(
    private val fetchTeamGpsPurchaseRecordsEndpoint: TeamApi,
    private val createGolfTeamEndpoint: CreateGolfTeamEndpoint,
    private val requestToJoinTeamEndpoint: TeamRemoteApi,
    private val searchTeamsByKeywordEndpoint: TournamentApi,
    private val fetchMyTeamMembershipsEndpoint: FetchTeamPlayersEndpoint,
    private val pinTeamMembershipsEndpoint: TeamPollApi,
    private val respondToTeamInvitationEndpoint: CommentApi,
    private val cancelJoinTeamRequestEndpoint: CancelJoinTeamRequestEndpoint,
    private val informAdminForJoinRequestEndpoint: PostApi,
    private val updateTeamPhotoEndpoint: TeamPhotoService,
    private val deleteTeamMembershipEndpoint: PlayerSaver,
    private val checkTeamPasswordEndpoint: CheckTeamPasswordEndpoint,
    private val fetchTeamMembersEndpoint: TeamHandicapApi,
    private val fetchTeamPlayersEndpoint: TeamPlayersSource,
    private val updateTeamInfoEndpoint: TeamService,
    private val fetchTeamWithOfficersEndpoint: TeamFetchEndpoint,
    private val respondToUserJoinRequestEndpoint: JoinRequestSource,
    private val fetchUserByIdEndpoint: ScoreApi,
    private val searchUserByUsernameEndpoint: UserRepository,
    private val searchWelnenixUsersByPhonesEndpoint: RoundApi,
    private val pinTeamMembersEndpoint: TeamMemberPinner,
    private val fetchTeamPlayersByTeamIdEndpoint: TeamPlayerQuerier,
    private val fetchTeamMembersByTeamIdEndpoint: TeamPlayerQuerySource,
    private val saveTeamPlayerEndpoint: TournamentLoader,
    private val fetchPendingApplicationsEndpoint: TeamPlayersLoader,
    private val fetchUnreadPostsEndpoint: PollRemoteLoader,
    private val fetchUnreadPollsEndpoint: PollCommentsRemote,
    private val fetchPostListEndpoint: PollOptionRemote,
    private val fetchPollListEndpoint: TeamPollsLoader,
    private val fetchVotePlayersEndpoint: PollVoterDataSource,
    private val createPostEndpoint: CreatePostEndpoint,
    private val updatePostEndpoint: PostEditor,
    private val fetchPostByIdEndpoint: PostService,
    private val fetchPollByIdEndpoint: PollLoader,
    private val createPollWithOptionsEndpoint: CreatePollWithOptionsEndpoint,
    private val updatePollWithNewOptionsEndpoint: PollStore,
    private val fetchPostCommentsEndpoint: PostCommentService,
    private val fetchPollCommentsEndpoint: PollCommentsLoader,
    private val createCommentOnPostEndpoint: CreateCommentOnPostEndpoint,
    private val createCommentOnPollEndpoint: CreateCommentOnPollEndpoint,
    private val updateCommentEndpoint: CommentSource,
    private val deleteCommentEndpoint: PostCommentDeleter,
    private val addReadPlayerToPostEndpoint: AddReadPlayerToPostEndpoint,
    private val addReadPlayerToPollEndpoint: AddReadPlayerToPollEndpoint,
    private val fetchPollOptionsEndpoint: PollOptionLoader,
    private val fetchMyVotedOptionEndpoint: VotedOptionSource,
    private val saveVoteOptionsEndpoint: PollOptionApi,
    private val finishPollEndpoint: PollSource3,
    // ---- 錦標賽服務 ----
    private val fetchTournamentByIdEndpoint: TournamentSource,
    private val fetchTeamTournamentsEndpoint: GameRepoApi,
    private val fetchTournamentBasicEndpoint: HandicapRepoApi,
    private val saveTournamentEndpoint: HandicapListApi,
    private val pinTournamentEndpoint: TeamTournamentSource,
    private val saveGameModelEndpoint: GameSource,
    private val saveGameEventuallyEndpoint: GameStore,
    private val deleteGameModelEndpoint: GameDeleter,
    private val fetchGameByIdEndpoint: GameApi,
    private val createGameInTournamentEndpoint: CreateGameInTournamentEndpoint,
    private val createTournamentEndpoint: CommentRepository,
    private val updateTournamentSettingsEndpoint: PollUpdateRemote,
    private val deleteTournamentByIdEndpoint: TournamentDeleter,
    private val savePrizeEndpoint: SavePrizeEndpoint,
    private val deletePrizeEndpoint: TournamentPrizeSource,
    private val createTournamentPostEndpoint: TournamentPostApi,
    private val updateTournamentPostContentEndpoint: PostEditSource,
    private val createGroupGameEndpoint: CreateGroupGameEndpoint,
    private val fetchMemberTeamGamesEndpoint: TeamTournamentDataSource,
    private val fetchBestHandicapForPlayerEndpoint: PlayerHandicapApi,
    private val fetchAllTeamHandicapsEndpoint: PlayerHandicapLoader,
    private val fetchHandicapsByPlayerTeamDateEndpoint: ScoreCardRepository,
    private val fetchTeamHandicapsBeforeDateEndpoint: HandicapStore,
    private val saveHandicapsEndpoint: HandicapListSaver,
    private val saveHandicapEndpoint: HandicapSaveEndpoint,
    private val deleteHandicapsOnDateEndpoint: SharedPreferencesUtility,
    private val deleteSupersededHandicapsOnDateEndpoint: TeamPlayerRemovalSource,
    private val deleteHandicapsEndpoint: HandicapDeletion,
) {

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the scope and its other jobs,
     * so a failing call leaves the rest running. Dispatchers.Main.immediate runs work already on
     * the main thread at once instead of posting it, so callbacks started from the UI thread can
     * run before the caller's next line. The scope is never cancelled in this class, so its jobs
     * live as long as the repository, and a callback can still fire after the caller that asked
     * for it has gone away.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    // ==================================================================
    // 回調介面
    // ==================================================================
    // Each callback carries either a result or an error; the other argument is null. List results
    // typed List<*> leave the element casts to the receiver.

    fun interface GolfTeamCallback { fun onResult(result: GolfTeamModel?, error: Throwable?) }
    // Same shape as GolfTeamCallback, so a lambda written for one is not accepted where the other
    // is declared; each method names the one it accepts.
    fun interface TeamCallback { fun onResult(team: GolfTeamModel?, e: Throwable?) }
    fun interface TournamentCallback { fun onResult(result: GolfTeamTournamentModel?, error: Throwable?) }
    // ListCallback, ResultListCallback and the list callbacks further down that take List<*> all
    // have the same shape but are distinct types, so lambdas cannot be shared between them.
    fun interface ListCallback { fun onResult(result: List<*>?, error: Throwable?) }
    fun interface TeamPlayerCallback { fun onResult(result: GolfTeamPlayerModel?, error: Throwable?) }
    fun interface PlayerCallback { fun onResult(player: GolfTeamPlayerModel?, error: Throwable?) }
    fun interface ResultListCallback { fun onResult(result: List<*>?, error: Throwable?) }
    // ItemCallback is the type fetchLastEditInfo and onDateUserLoaded deliver through;
    // BulletinLastEditCallback has the same payload but is a separate interface.
    fun interface ItemCallback { fun onResult(result: BulletinLastEditDto?, error: Throwable?) }
    fun interface BulletinLastEditCallback { fun onResult(value: BulletinLastEditDto?, e: Throwable?) }
    // loadUserSummary and fetchAuthor pass a UserDto here, so UserDto must be a UserProfile for
    // these calls to compile.
    fun interface AuthorCallback { fun onResult(result: UserProfile?, error: Throwable?) }
    fun interface UserProfileCallback { fun onResult(result: UserProfile?, error: Throwable?) }
    fun interface UserCallback { fun onResult(user: UserModel?, error: Throwable?) }
    fun interface UserListCallback { fun onResult(result: List<UserModel>?, error: Throwable?) }
    fun interface SeasonListCallback { fun onResult(value: List<UserDto>?, error: Throwable?) }
    /** Carries one handicap record, or an error. */
    fun interface RecordCallback { fun onResult(result: HandicapModel?, error: Throwable?) }
    fun interface ObjectCallback { fun onResult(result: HandicapModel?, error: Throwable?) }
    fun interface HandicapCallback { fun onResult(handicap: HandicapModel?, error: Throwable?) }
    fun interface PlayerProfileCallback { fun onResult(result: HandicapModel?, error: Throwable?) }
    // Used by the handicap loaders, which filter their results so that every element is a
    // GolfTeamHandicapModel.
    fun interface HandicapListCallback { fun onResult(result: List<GolfTeamHandicapModel>?, error: Throwable?) }
    // fetchTeamHandicaps sends rows already converted by toHandicap, not raw handicap models.
    fun interface ListCallback2 { fun onResult(list: List<TeamHandicapRowDto>?, e: Throwable?) }
    fun interface GroupListCallback { fun onResult(result: List<PostModel>?, error: Throwable?) }
    fun interface PollOptionCallback { fun onResult(result: PollOptionModel?, error: Throwable?) }
    fun interface PollOptionListCallback { fun onResult(result: List<PollOptionModel>?, error: Throwable?) }
    // loadPostComments and loadPollComments both report through onPostComments, poll comments
    // included.
    fun interface CommentListCallback { fun onPostComments(comments: List<PostCommentModel>?, error: Throwable?) }
    fun interface CommentListCallback2 { fun onResult(result: List<*>?, error: Throwable?) }
    fun interface CommentCallback { fun onResult(value: PostCommentModel?, error: Throwable?) }
    fun interface PostCommentCallback { fun onResult(comment: PostCommentModel?, e: Throwable?) }
    fun interface PollListCallback { fun onResult(result: List<PollModel>?, error: Throwable?) }
    fun interface TournamentListCallback {
        fun onResult(list: @JvmSuppressWildcards List<GolfTeamTournamentModel>?, e: Throwable?)
    }
    // Receives a fresh mutable copy of the endpoint's list, so the receiver can change it.
    fun interface TeamListCallback { fun onResult(list: @JvmSuppressWildcards List<PurchaseItem>?, e: Throwable?) }
    fun interface PlayerRecordCallback { fun onResult(result: MemberScoreHistoryDto?, error: Throwable?) }
    /** Untyped list of team players; receivers cast the elements. */
    fun interface GameListCallback { fun onResult(result: List<*>?, error: Throwable?) }
    fun interface PlayerListCallback { fun onResult(list: List<GolfTeamPlayerModel>?, e: Throwable?) }
    fun interface PollCallback { fun onResult(result: PollModel?, error: Throwable?) }
    fun interface PostCallback { fun onResult(result: PostModel?, error: Throwable?) }
    // The Boolean is never null, so failure paths send false together with the error. The receiver
    // should check the error first.
    fun interface BooleanCallback { fun onResult(result: Boolean, error: Throwable?) }
    fun interface SuccessCallback { fun onResult(success: Boolean, error: Throwable?) }
    fun interface ErrorCallback { fun onResult(error: Throwable?) }
    // Used by loadPlayerTeam, loadTeamFromPoll and loadTeamFromPost: name carries a team object id
    // and count carries a list size. On failure it gets (null, 0, error).
    fun interface CountCallback { fun onResult(name: String?, count: Int, error: Throwable?) }
    fun interface TextCountCallback { fun onResult(text: String?, count: Int, e: Throwable?) }
    fun interface CourseCallback { fun onResult(games: TournamentGamesDto?, error: Throwable?) }
    fun interface DetailCallback { fun onResult(value: TournamentGamesDto?, e: Throwable?) }
    fun interface SummaryCallback { fun onResult(value: TournamentSummaryDto?, e: Throwable?) }
    fun interface GameCallback { fun onResult(value: GameModel?, error: Throwable?) }
    // ValueCallback, ValueResultCallback and PlayerSearchCallback all carry a SearchResult;
    // searchByKeyword accepts only ValueResultCallback.
    fun interface ValueCallback { fun onResult(value: SearchResult?, error: Throwable?) }
    fun interface ValueResultCallback { fun onResult(result: SearchResult?, error: Throwable?) }
    fun interface PlayerSearchCallback { fun onResult(result: SearchResult?, e: Throwable?) }
    fun interface ModelListCallback { fun onResult(items: List<Any>?, error: Throwable?) }
    fun interface ItemListCallback { fun onResult(items: List<*>?, error: Throwable?) }
    fun interface EntryListCallback { fun onResult(result: List<*>?, error: Throwable?) }
    fun interface RecordListCallback { fun onResult(list: List<*>?, e: Throwable?) }
    fun interface RowListCallback { fun onResult(list: List<*>?, e: Throwable?) }
    fun interface ValueListCallback { fun onResult(list: List<*>?, e: Throwable?) }

    // ==================================================================
    // Teams
    // ==================================================================

    fun createTeam(teamName: String, pwd: ByteArray?, callback: GolfTeamCallback) {
        // pwd may be null and is forwarded unchanged to the endpoint together with the name.
        scope.launch {
            createGolfTeamEndpoint.createTeam(teamName, pwd)
                .onSuccess { callback.onResult(it as? GolfTeamModel, null) }
                .onFailure { callback.onResult(null, it) }
        }
    }

    /** Loads a team by id — GolfTeamCallback pattern. */
    fun loadTeam(teamId: String, callback: GolfTeamCallback) {
        // The fetch and the callback both run in a coroutine launched on the scope. The callback
        // therefore runs on that scope's dispatcher, not necessarily on the caller's thread.
        scope.launch {
            // The if/else on isSuccess has the same effect as onSuccess/onFailure. On the failure
            // branch exceptionOrNull is never null.
            val r = fetchTeamWithOfficersEndpoint.fetchTeam(teamId)
            if (r.isSuccess) {
                callback.onResult(r.getOrNull() as? GolfTeamModel, null)
            } else {
                callback.onResult(null, r.exceptionOrNull())
            }
        }
    }

    // The SearchResult is forwarded as returned, with no cast or filtering.
    fun searchByKeyword(keyword: String, callback: ValueResultCallback) {
        scope.launch {
            searchTeamsByKeywordEndpoint.searchTeams(keyword)
                .onSuccess { callback.onResult(it, null) }
                .onFailure { callback.onResult(null, it) }
        }
    }

    /**
     * Asks to join the team; as with createTeam, a result of any other type than
     * GolfTeamPlayerModel is passed on as null with no error.
     */
    fun fetchPlayer(golfTeamId: String, callback: TeamPlayerCallback) {
        // The endpoint does the join request; this method only narrows the type and reports the
        // result.
        scope.launch {
            requestToJoinTeamEndpoint.requestJoinTeam(golfTeamId)
                .onSuccess { callback.onResult(it as? GolfTeamPlayerModel, null) }
                .onFailure { callback.onResult(null, it) }
        }
    }

    /** Answers a team's invitation. */
    fun setTeamActive(golfTeamId: String, isActive: Boolean, callback: ErrorCallback) {
        // isActive is forwarded as the answer; success is reported as a null error.
        scope.launch {
            respondToTeamInvitationEndpoint.respondInvitation(golfTeamId, isActive)
                .onSuccess { callback.onResult(null) }
                .onFailure { callback.onResult(it) }
        }
    }

    /** Withdraws the member's own request to join. */
    fun deletePlayer(golfTeamPlayerId: String, callback: ErrorCallback) {
        scope.launch {
            // Both handlers are attached to the same Result, but only one of them runs, so the
            // callback fires exactly once.
            val result = cancelJoinTeamRequestEndpoint.cancelJoinRequest(golfTeamPlayerId)
            result.onSuccess { callback.onResult(null) }
            result.onFailure { error -> callback.onResult(error) }
        }
    }

    /** Asks the administrators again to answer a join request. */
    fun removeTeamPlayer(golfTeamPlayerId: String) {
        // The Result is discarded, so the caller never learns whether the administrators were
        // notified.
        scope.launch {
            informAdminForJoinRequestEndpoint.informAdmin(golfTeamPlayerId)
        }
    }

    // Team name, info and image go to a single saveTeam call, so they succeed or fail together.
    fun updateTeam(
        team: GolfTeamModel,
        teamName: String,
        teamInfo: String,
        imageBytes: ByteArray?,
        callback: ErrorCallback
    ) {
        scope.launch {
            // A null imageBytes is passed through unchanged to saveTeam.
            val result = updateTeamInfoEndpoint.saveTeam(team, teamName, teamInfo, imageBytes)
            // exceptionOrNull is null on success, so this one call reports both outcomes: null
            // means saved, anything else is the failure.
            callback.onResult(result.exceptionOrNull())
        }
    }

    // Only the photo is saved here; updateTeam can send a photo together with the name and info.
    fun uploadTeamPhoto(team: GolfTeamModel, photoData: ByteArray, callback: ErrorCallback) {
        scope.launch {
            val result = updateTeamPhotoEndpoint.saveTeamPhoto(team, photoData)
            callback.onResult(result.exceptionOrNull())
        }
    }

    // Runs synchronously on the caller's thread with no coroutine. It returns the new favorite
    // state: a team not yet in favoriteTeams is added and true comes back. Without a current user
    // it returns false and changes nothing, so false can mean either "removed" or "no user".
    fun toggleFavoriteTeam(teamObjectId: String): Boolean {
        val user = AppContextHolder.currentUser() ?: return false
        // A null favoriteTeams list counts as "not a favorite" because of the == true comparison.
        val alreadyFavorite = user.favoriteTeams?.contains(teamObjectId) == true
        if (alreadyFavorite) {
            user.removeFavoriteTeam(teamObjectId)
        } else {
            user.addFavoriteTeam(teamObjectId)
        }
        // The save is not awaited, so the returned value reflects the in-memory change even when
        // the background save later fails.
        user.saveInBackground()
        return !alreadyFavorite
    }

    fun checkPassword(password: String, callback: BooleanCallback) {
        scope.launch {
            // On success the endpoint's Boolean is passed on. On failure the callback gets false
            // and the error.
            val result = checkTeamPasswordEndpoint.verifyPassword(password)
            result.onSuccess { callback.onResult(it, null) }
            result.exceptionOrNull()?.let { callback.onResult(false, it) }
        }
    }

    /** The team's GPS purchase records (promotion records), from the pin or the server. */
    fun fetchRoundsByRefresh(teamObjectId: String, fromLocal: Boolean, callback: TeamListCallback) {
        // fromLocal is forwarded so the endpoint chooses between the pinned copy and the server.
        scope.launch {
            fetchTeamGpsPurchaseRecordsEndpoint.loadTeamRecords(teamObjectId, fromLocal)
                .onSuccess { callback.onResult(it.toMutableList(), null) }
                .onFailure { callback.onResult(null, it) }
        }
    }

    // ==================================================================
    // Team players
    // ==================================================================

    fun loadTeamPlayers(
        firstFilter: Boolean,
        secondFilter: Boolean,
        thirdFilter: Boolean,
        callback: GameListCallback,
    ) {
        scope.launch {
            // The three filters are forwarded positionally; their meaning is defined by the
            // endpoint.
            val result = fetchMyTeamMembershipsEndpoint.fetchTeamPlayers(firstFilter, secondFilter, thirdFilter)
            // Elements that are not GolfTeamPlayerModel are dropped, so the list can be shorter
            // than the endpoint's result.
            result.getOrNull()?.let { items ->
                callback.onResult(items.filterIsInstance<GolfTeamPlayerModel>().toMutableList(), null)
            }
            // Only one of the two checks finds a value, so the callback runs once.
            result.exceptionOrNull()?.let { callback.onResult(null, it) }
        }
    }

    // Backed by fetchTeamMembersEndpoint. loadTeamMembers below takes the same arguments but calls
    // fetchTeamPlayersEndpoint, so the two are not interchangeable.
    fun loadTeamPlayers(team: GolfTeamModel, callback: PlayerListCallback) {
        scope.launch {
            fetchTeamMembersEndpoint.loadTeamPlayers(team)
                .onSuccess { callback.onResult(it.filterIsInstance<GolfTeamPlayerModel>().toMutableList(), null) }
                .onFailure { callback.onResult(null, it) }
        }
    }

    // getCachedTeamPlayers uses this on a cache miss.
    fun fetchTeamPlayersById(teamId: String, callback: PlayerListCallback) {
        scope.launch {
            fetchTeamMembersByTeamIdEndpoint.fetchTeamPlayers(teamId)
                .onSuccess { callback.onResult(it.filterIsInstance<GolfTeamPlayerModel>().toMutableList(), null) }
                .onFailure { callback.onResult(null, it) }
        }
    }

    // Serve the players from the cache when present, otherwise load them and cache the result
    fun getCachedTeamPlayers(key: String?, teamId: String?, callback: PlayerListCallback) {
        // A hit skips the fetch entirely, so a cached list is served even if the team roster has
        // changed since.
        val cached = key?.let { PlayerCache.getInstance().get(it) }
        // On a hit the callback runs synchronously, before getCachedTeamPlayers returns. On a miss
        // it runs later, on the scope.
        if (cached != null) {
            callback.onResult(cached.filterIsInstance<GolfTeamPlayerModel>().toMutableList(), null)
        } else {
            // Precondition: teamId must be non-null whenever the cache has no entry. The !! throws
            // on the caller's thread, before anything is launched. A null key always takes this
            // path.
            fetchTeamPlayersById(teamId!!) { list, e ->
                cachePlayersAndNotify(key, callback, list, e)
            }
        }
    }

    // Backed by fetchTeamPlayersEndpoint; see loadTeamPlayers(team, ...) above for the other
    // source with the same signature.
    fun loadTeamMembers(team: GolfTeamModel, callback: PlayerListCallback) {
        scope.launch {
            fetchTeamPlayersEndpoint.loadTeamPlayers(team)
                .onSuccess { callback.onResult(it.filterIsInstance<GolfTeamPlayerModel>().toMutableList(), null) }
                .onFailure { callback.onResult(null, it) }
        }
    }

    fun fetchFilteredTeamPlayers(
        teamId: String, active: Boolean, hasUser: Boolean, hasPlayer: Boolean,
        callback: GameListCallback
    ) {
        // teamId and the three flags are forwarded in this order to queryPlayers, and the result
        // is filtered to GolfTeamPlayerModel.
        scope.launch {
            fetchTeamPlayersByTeamIdEndpoint.queryPlayers(teamId, active, hasUser, hasPlayer)
                .onSuccess { callback.onResult(it.filterIsInstance<GolfTeamPlayerModel>().toMutableList(), null) }
                .onFailure { callback.onResult(null, it) }
        }
    }

    /** The open requests to join the team: the team's id from the first and their number. */
    fun loadPlayerTeam(team: GolfTeamModel, callback: CountCallback) {
        // With three pending players the callback gets (object id of the first player's team, 3,
        // null). An empty list produces no callback at all.
        scope.launch {
            val result = fetchPendingApplicationsEndpoint.loadPendingApplications(team)
            result.getOrNull()?.let { players ->
                if (players.isNotEmpty()) {
                    val first = players[0]
                    // A first player with no golfTeam yields a null team id while the count is
                    // still reported.
                    callback.onResult(first.golfTeam?.let { ObjectIds.objectIdOf(it) }, players.size, null)
                }
            }
            // Failures report count 0 and no team id.
            result.exceptionOrNull()?.let { callback.onResult(null, 0, it) }
        }
    }

    /**
     * Fire-and-forget: no callback, so the caller cannot learn whether the players were pinned or
     * why it failed.
     */
    fun addPlayers(players: List<*>) {
        // The raw list, nulls included, goes to pinAll unchanged.
        scope.launch { pinTeamMembersEndpoint.pinAll(players) }
    }

    fun updatePlayers(players: List<*>, skipUser: Boolean) {
        // Null entries are removed before pinning, and skipUser is forwarded as given. Like
        // addPlayers, it reports nothing back.
        scope.launch { pinTeamMembershipsEndpoint.pinTeamPlayers(players.filterNotNull(), skipUser) }
    }

    // Success is reported as a null error; the player object is the one passed in, not a returned
    // copy.
    fun savePlayer(player: GolfTeamPlayerModel, callback: ErrorCallback) {
        scope.launch {
            saveTeamPlayerEndpoint.savePlayer(player)
                .onSuccess { callback.onResult(null) }
                .onFailure { callback.onResult(it) }
        }
    }

    // Same reporting as savePlayer, but backed by deleteTeamMembershipEndpoint.
    fun deleteTeamPlayer(player: GolfTeamPlayerModel, callback: ErrorCallback) {
        scope.launch {
            deleteTeamMembershipEndpoint.deleteTeamPlayer(player)
                .onSuccess { callback.onResult(null) }
                .onFailure { callback.onResult(it) }
        }
    }

    /**
     * An administrator's answer to a join request: status true accepts; a merged player id
     * connects the applicant's account to that existing player instead.
     */
    fun setPlayerStatus(golfTeamPlayerId: String, isActive: Boolean, status: String?, callback: ErrorCallback) {
        // status is forwarded unchanged, null included.
        scope.launch {
            respondToUserJoinRequestEndpoint.adminRespondJoin(golfTeamPlayerId, isActive, status)
                .onSuccess { callback.onResult(null) }
                .onFailure { callback.onResult(it) }
        }
    }

    // Delivers the raw UserModel; loadUserSummary below uses the same endpoint but reduces the
    // user to a UserDto.
    fun loadUser(userId: String, callback: UserCallback) {
        scope.launch {
            val result = fetchUserByIdEndpoint.fetchUser(userId)
            result.onSuccess { user -> callback.onResult(user, null) }
            result.onFailure { error -> callback.onResult(null, error) }
        }
    }

    fun loadUserSummary(userId: String, callback: AuthorCallback) {
        scope.launch {
            // Same fetch as loadUser, so the two methods put the same load on the server.
            val result = fetchUserByIdEndpoint.fetchUser(userId)
            result.onSuccess { user ->
                // A missing realName becomes an empty string.
                val realName = user.realName ?: ""
                callback.onResult(UserDto(user.objectId, realName, user.profilePictureUrl), null)
            }
            result.onFailure { error -> callback.onResult(null, error) }
        }
    }

    // A successful search that finds no user gives (null, null), so an empty result has no error.
    fun searchUserByUsernameAsDto(username: String, callback: UserProfileCallback) {
        scope.launch {
            // The it?.let maps only a found user; a missing realName becomes an empty string, as
            // in loadUserSummary.
            searchUserByUsernameEndpoint.findUserByUsername(username)
                .onSuccess { callback.onResult(it?.let { user -> UserDto(user.objectId, user.realName ?: "", user.profilePictureUrl) }, null) }
                .onFailure { callback.onResult(null, it) }
        }
    }

    fun findUsersByPhone(phoneNumbers: List<String>, callback: UserListCallback) {
        scope.launch {
            // The phone numbers go to the endpoint as its username list. Only UserModel elements
            // are kept, and the filtered list is passed on without a mutable copy.
            searchWelnenixUsersByPhonesEndpoint.findUsersByUsernames(phoneNumbers)
                .onSuccess { callback.onResult(it.filterIsInstance<UserModel>(), null) }
                .onFailure { callback.onResult(null, it) }
        }
    }

    /**
     * The record is wrapped by GameSummaryMapper with the same player that was passed in. refresh
     * is only forwarded to the source.
     */
    fun loadPlayerRecord(player: TeamMembership, refresh: Boolean, callback: PlayerRecordCallback) {
        scope.launch {
            // The mapper receives both the loaded games and the original player, so the summary is
            // tied to the membership the caller passed in.
            fetchMemberTeamGamesEndpoint.fetchTeamTournaments(player, refresh)
                .onSuccess { callback.onResult(GameSummaryMapper.summarizeGames(it, player), null) }
                .onFailure { callback.onResult(null, it) }
        }
    }

    // ==================================================================
    // Handicaps
    // ==================================================================

    /**
     * Every method here follows one pattern: it launches on the scope and returns at once. The
     * callback runs later, on whatever dispatcher that scope uses. Exactly one of result or error
     * is set, because a Result's onSuccess and onFailure never both fire.
     */
    fun loadPlayerProfile(player: TeamMembership, callback: PlayerProfileCallback) {
        scope.launch {
            // The endpoint chooses which handicap counts as best; this method forwards it
            // unchanged.
            fetchBestHandicapForPlayerEndpoint.loadPlayerHandicap(player)
                .onSuccess { callback.onResult(it, null) }
                .onFailure { callback.onResult(null, it) }
        }
    }

    // Searches the cached handicap records from newest to oldest for the given player.
    fun findHandicap(memberId: String?, groupId: String?): HandicapModel? {
        // Synchronous, reads only the cache, and never triggers a load. A null memberId or a cache
        // miss gives null.
        if (memberId == null) return null
        val records = HandicapCache.getInstance().get(memberId) ?: return null

        // Example: cached records [A for p1, B for p2, C for p1] with groupId equal to p1's id: C
        // is checked first and returned, so the latest matching record wins.
        for (record in records.asReversed()) {
            // Rule: every entry cached under this key must be a GolfTeamHandicapModel, because
            // this hard cast throws on anything else.
            val player = (record as GolfTeamHandicapModel).player
            val playerId = player?.let { ObjectIds.objectIdOf(it) }
            // A record whose player is null never matches, even when groupId is null.
            if (playerId != null && playerId == groupId) {
                return record
            }
        }

        return null
    }

    fun loadPlayerHandicaps(teamId: String, players: List<GolfTeamPlayerModel>, callback: HandicapListCallback) {
        scope.launch {
            // Uses the same filtering as loadTeamHandicaps, so callers get only
            // GolfTeamHandicapModel entries, possibly none, and a null list only when the load
            // fails.
            fetchAllTeamHandicapsEndpoint.loadTeamPlayers(teamId, players)
                // Only handicap records are passed on to the caller.
                .onSuccess { callback.onResult((it as List<*>).filterIsInstance<GolfTeamHandicapModel>().toList(), null) }
                .onFailure { callback.onResult(null, it) }
        }
    }

    fun fetchPlayerHandicaps(player: GolfTeamPlayerModel, team: GolfTeamModel, date: Date, callback: HandicapListCallback) {
        scope.launch {
            // Player, team and date are forwarded together. The filtered list goes out as an
            // immutable List, with no mutable copy.
            fetchHandicapsByPlayerTeamDateEndpoint.getScoreCards(player, team, date)
                .onSuccess { callback.onResult(it.filterIsInstance<GolfTeamHandicapModel>(), null) }
                .onFailure { callback.onResult(null, it) }
        }
    }

    /** Deletes the rows other rows of the same player and day supersede. */
    fun loadTeamHandicaps(teamId: String, players: List<GolfTeamPlayerModel>, date: Date, callback: HandicapListCallback) {
        scope.launch {
            // The endpoint both deletes and returns rows; the caller gets what the endpoint
            // returns, filtered to handicap records.
            deleteSupersededHandicapsOnDateEndpoint.deleteTeamPlayers(teamId, players, date)
                // Only handicap records are passed on to the caller.
                .onSuccess { callback.onResult(it.filterIsInstance<GolfTeamHandicapModel>().toList(), null) }
                .onFailure { callback.onResult(null, it) }
        }
    }

    /** Deletes the team's rows on the date and reports them. */
    fun fetchHandicapsForDate(
        team: GolfTeamModel, date: Date, callback: HandicapListCallback,
    ) {
        scope.launch {
            // Despite the method name, the endpoint called here is the delete-on-date one, as the
            // comment above states.
            deleteHandicapsOnDateEndpoint.fetchGames(team, date)
                .onSuccess { callback.onResult(it.filterIsInstance<GolfTeamHandicapModel>().toMutableList(), null) }
                .onFailure { callback.onResult(null, it) }
        }
    }

    fun fetchTeamHandicaps(teamId: String, date: Date, callback: ListCallback2) {
        scope.launch {
            // Each kept row goes through toHandicap, so the callback sees handicap, valid-from
            // date and the player's user id, not the models.
            fetchTeamHandicapsBeforeDateEndpoint.queryHandicaps(teamId, date)
                // Keep only handicap rows and convert each one for the callback
                .onSuccess { rows ->
                    callback.onResult(
                        rows.filterIsInstance<GolfTeamHandicapModel>().map { toHandicap(it) }.toMutableList(),
                        null
                    )
                }
                .onFailure { callback.onResult(null, it) }
        }
    }

    /**
     * The sync flag is forwarded to the endpoint as given (a new row gets the team's ACL); this
     * class does not interpret it.
     */
    fun saveHandicap(handicap: GolfTeamHandicapModel, sync: Boolean, callback: ErrorCallback) {
        scope.launch {
            // Reports a null error on success; the handicap object passed in is the one saved.
            saveHandicapEndpoint.saveHandicap(handicap, sync)
                .onSuccess { callback.onResult(null) }
                .onFailure { callback.onResult(it) }
        }
    }

    /** Removes the rows left over after an edit moved a handicap to another date. */
    fun saveHandicaps(handicaps: List<GolfTeamHandicapModel>, callback: ErrorCallback) {
        scope.launch {
            // This method deletes through deleteHandicapsEndpoint. saveHandicaps2 below, with the
            // same signature, is the one that saves.
            deleteHandicapsEndpoint.deleteHandicaps(handicaps)
                .onSuccess { callback.onResult(null) }
                .onFailure { callback.onResult(it) }
        }
    }

    fun saveHandicaps2(handicaps: List<GolfTeamHandicapModel>, callback: ErrorCallback) {
        scope.launch {
            // Saves the whole list in one endpoint call, so success or failure is reported once
            // for the batch.
            saveHandicapsEndpoint.saveHandicaps(handicaps)
                .onSuccess { callback.onResult(null) }
                .onFailure { callback.onResult(it) }
        }
    }

    // ==================================================================
    // Team games (錦標賽)
    // ==================================================================

    fun fetchTeamTournaments(teamId: String, includeDeleted: Boolean, callback: TournamentListCallback) {
        scope.launch {
            // includeDeleted is forwarded; the result is filtered to GolfTeamTournamentModel and
            // copied into a mutable list.
            fetchTeamTournamentsEndpoint.loadTeamTournaments(teamId, includeDeleted)
                .onSuccess { callback.onResult(it.filterIsInstance<GolfTeamTournamentModel>().toMutableList(), null) }
                .onFailure { callback.onResult(null, it) }
        }
    }

    /** Loads a tournament by id — TournamentCallback pattern. */
    fun loadTournament(tournamentId: String, callback: TournamentCallback) {
        scope.launch {
            // Backed by fetchTournamentBasicEndpoint; finishTournament and
            // removeGameFromTournament read through the same endpoint.
            val r = fetchTournamentBasicEndpoint.fetchTournament(tournamentId)
            if (r.isSuccess) {
                callback.onResult(r.getOrNull() as? GolfTeamTournamentModel, null)
            } else {
                callback.onResult(null, r.exceptionOrNull())
            }
        }
    }

    /** Loads a tournament by id — TournamentCallback pattern. */
    fun loadTournamentDetail(tournamentId: String, callback: TournamentCallback) {
        // Same shape as loadTournament but backed by the detailed query (games with their score
        // cards and players). Both deliver through TournamentCallback with the same null handling.
        scope.launch {
            // fetchTournamentByIdEndpoint is the detailed source, also used by the CourseCallback
            // overload below.
            val r = fetchTournamentByIdEndpoint.getTournament(tournamentId)
            if (r.isSuccess) {
                callback.onResult(r.getOrNull() as? GolfTeamTournamentModel, null)
            } else {
                callback.onResult(null, r.exceptionOrNull())
            }
        }
    }

    // Example: saveGames = true and a tournament with two games: the callback gets the mapped DTO
    // first, then a second job pins both games. With zero games, or saveGames = false, nothing is
    // pinned.
    fun loadTournament(tournamentId: String, saveGames: Boolean, callback: CourseCallback) {
        scope.launch {
            val result = fetchTournamentByIdEndpoint.getTournament(tournamentId)
            result.onSuccess { item ->
                val model = item as? GolfTeamTournamentModel
                if (model == null) {
                    // A successful load whose value is not a tournament is reported as
                    // AppErrors.EmptyResult, unlike loadTournament, which passes (null, null).
                    callback.onResult(null, AppErrors.EmptyResult)
                    return@onSuccess
                }
                val games = toTournamentGames(model)
                callback.onResult(games, null)
                // Persist the games in the background only when asked to and there are any
                if (saveGames && games.games.isNotEmpty()) {
                    // The pin runs in its own child job of the scope, so the callback has already
                    // been delivered and cannot learn whether the pin succeeded.
                    scope.launch { saveTournamentGames(model) }
                }
            }
            result.onFailure { error -> callback.onResult(null, error) }
        }
    }

    /** Keeps the tournament's games in the local store, where the score screens read them. */
    private fun saveTournamentGames(model: GolfTeamTournamentModel) {
        // Games are pinned under the "MyScores" label, so readers of the local store must query
        // that same label. A null games list pins nothing, and the pin is not awaited.
        model.games?.let { ParseObject.pinAllInBackground("MyScores", it) }
    }

    // As a member extension it can be called only with a SocialRepository in scope, for example
    // inside with(repository). Any value that is not a GolfTeamTournamentModel maps to null.
    fun Any?.toTournamentItem(): TournamentGamesDto? {
        val item = this as? GolfTeamTournamentModel ?: return null
        return toTournamentGames(item)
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
        // All six arguments are forwarded positionally to the endpoint; a non-tournament result is
        // delivered as (null, null).
        scope.launch {
            createTournamentEndpoint.createTournament(
                name, courseId, zoneIds, date, teamId, locationLat
            )
                .onSuccess { callback.onResult(it as? GolfTeamTournamentModel, null) }
                .onFailure { callback.onResult(null, it) }
        }
    }

    fun updateTournament(
        tournamentId: String,
        name: String,
        date: Date,
        callback: ErrorCallback
    ) {
        scope.launch {
            // Only name and date are sent, keyed by tournamentId; the caller needs no loaded
            // model.
            updateTournamentSettingsEndpoint.saveTournament(tournamentId, name, date)
                .onSuccess { callback.onResult(null) }
                .onFailure { callback.onResult(it) }
        }
    }

    // Only pins the given tournament through pinTournamentEndpoint. There is no callback, so the
    // outcome is not reported.
    fun saveTournament(tournament: GolfTeamTournamentModel) {
        scope.launch { pinTournamentEndpoint.pinTeamTournament(tournament) }
    }

    /**
     * Saves a prize. All fields are passed through unchecked, so a null description reaches the
     * endpoint as null.
     */
    fun saveTournament(tournamentId: String, state: Boolean, count: Int, title: String, owner: String, description: String?, callback: ErrorCallback) {
        scope.launch {
            // state and count are forwarded in the order the endpoint declares them, after
            // tournamentId.
            savePrizeEndpoint.savePrize(tournamentId, state, count, title, owner, description)
                .onSuccess { callback.onResult(null) }
                .onFailure { callback.onResult(it) }
        }
    }

    /**
     * Deletes a prize. Reports completion through a single error argument: null means success,
     * and any failure is passed on unchanged.
     */
    fun loadTournamentRound(tournamentId: String, round: Int, callback: ErrorCallback) {
        scope.launch {
            // round is forwarded as the endpoint's Int argument together with the tournament id.
            deletePrizeEndpoint.deletePrize(tournamentId, round)
                .onSuccess { callback.onResult(null) }
                .onFailure { callback.onResult(it) }
        }
    }

    fun clearTournament(tournamentId: String, callback: ErrorCallback) {
        scope.launch {
            // Deletes by id alone; success is reported as a null error.
            deleteTournamentByIdEndpoint.deleteTournament(tournamentId)
                .onSuccess { callback.onResult(null) }
                .onFailure { callback.onResult(it) }
        }
    }

    fun finishTournament(tournamentId: String, callback: ErrorCallback) {
        scope.launch {
            // Read-modify-write: the tournament is loaded, its status field changed, then saved,
            // so the save writes the server copy as it was at load time.
            val tournamentResult = fetchTournamentBasicEndpoint.fetchTournament(tournamentId)
            tournamentResult.onSuccess { tournamentOrNull ->
                val tournament = tournamentOrNull as? GolfTeamTournamentModel
                if (tournament == null) {
                    callback.onResult(AppErrors.EmptyResult)
                    // onSuccess is inline, so return@launch ends the whole coroutine here and the
                    // failure check below is skipped.
                    return@launch
                }
                // The "FINISHED" string is written to groupByGroupStatus; anything reading this
                // status must compare against this exact value.
                tournament.groupByGroupStatus = "FINISHED"
                val saveResult = saveTournamentEndpoint.saveTournament(tournament)
                saveResult.onSuccess { callback.onResult(null) }
                // A save failure is reported here. Success and failure of the save are exclusive,
                // so only one of these two calls happens.
                saveResult.exceptionOrNull()?.let { callback.onResult(it) }
            }
            // Runs only when the fetch failed, because a successful fetch either returned early or
            // completed inside onSuccess.
            tournamentResult.exceptionOrNull()?.let { callback.onResult(it) }
        }
    }

    fun createGame(tournament: GolfTeamTournamentModel, teamId: String, creatorPlayerId: String, gameRule: String, callback: GameCallback) {
        scope.launch {
            // The endpoint builds the game from these four values; a result that is not a
            // GameModel reaches the callback as (null, null).
            val result = createGameInTournamentEndpoint.createGame(tournament, teamId, creatorPlayerId, gameRule)
            result.onSuccess { callback.onResult(it as? GameModel, null) }
            result.exceptionOrNull()?.let { callback.onResult(null, it) }
        }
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
            // Precondition: course must be non-null. The !! throws inside the coroutine and the
            // callback is never called. players is reduced to app.dto.CourseZone entries, and a
            // null list stays null.
            createGroupGameEndpoint.saveGame(game, teamId, tournamentId, course!!, players?.filterIsInstance<app.dto.CourseZone>())
                .onSuccess { callback.onResult(null) }
                .onFailure { callback.onResult(it) }
        }
    }

    fun loadGame(gameId: String, callback: GameCallback) {
        scope.launch {
            // A result that is not a GameModel is delivered as null with no error.
            fetchGameByIdEndpoint.getGame(gameId)
                .onSuccess { callback.onResult(it as? GameModel, null) }
                .onFailure { callback.onResult(null, it) }
        }
    }

    fun saveGame(game: GameModel, callback: ErrorCallback) {
        scope.launch {
            // Reports completion. updateGame below calls saveGameEventuallyEndpoint and reports
            // nothing.
            saveGameModelEndpoint.saveGame(game)
                .onSuccess { callback.onResult(null) }
                .onFailure { callback.onResult(it) }
        }
    }

    fun updateGame(game: GameModel) {
        scope.launch {
            // There is no callback and the Result is not read.
            saveGameEventuallyEndpoint.saveGame(game)
        }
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
            // getOrElse runs its block only on failure; the non-local return@launch stops the
            // coroutine after reporting the error.
            val tournament = fetchTournamentBasicEndpoint.fetchTournament(tournamentObjectId).getOrElse {
                callback.onResult(it)
                return@launch
            } as? GolfTeamTournamentModel
                ?: run {
                    callback.onResult(AppErrors.EmptyResult)
                    return@launch
                }
            // The game is looked up by object id in the tournament's own games array, so a game id
            // not in this tournament gives AppErrors.EmptyResult and nothing is changed.
            val game = tournament.games?.firstOrNull {
                ObjectIds.objectIdOf(it) == gameObjectId
            }
                ?: run {
                    callback.onResult(AppErrors.EmptyResult)
                    return@launch
                }

            // removeAll drops every occurrence of the game from the "games" array before the save.
            tournament.removeAll("games", listOf(game))
            saveTournamentEndpoint.saveTournament(tournament)
                .onSuccess {
                    // On a successful save the tournament is pinned again, the callback is told,
                    // and the game object is deleted last. The delete's Result is not checked. If
                    // the save fails, nothing is pinned or deleted.
                    pinTournamentEndpoint.pinTeamTournament(tournament)
                    callback.onResult(null)
                    deleteGameModelEndpoint.delete(game)
                }
                .onFailure { callback.onResult(it) }
        }
    }

    /** Posts a comment on a tournament; the callback gets the result flag or the error. */
    fun addTournamentComment(
        tournamentId: String,
        authorPlayerId: String,
        content: String,
        callback: BooleanCallback,
    ) {
        scope.launch {
            // The endpoint's Boolean goes through unchanged; on failure the callback gets false
            // and the error.
            createTournamentPostEndpoint.createTournamentPost(tournamentId, authorPlayerId, content)
                .onSuccess { callback.onResult(it, null) }
                .onFailure { callback.onResult(false, it) }
        }
    }

    fun updatePostContent(
        postObjectId: String,
        content: String,
        editorPlayerId: String,
        callback: ErrorCallback
    ) {
        scope.launch {
            // The post is reloaded by id so the edit is applied to the stored object, not one the
            // caller holds.
            val postResult = fetchPostByIdEndpoint.fetchPost(postObjectId)
            if (postResult.isFailure) {
                callback.onResult(postResult.exceptionOrNull())
                return@launch
            }
            val post = postResult.getOrNull() as? PostModel
            if (post == null) {
                // A fetch that succeeds without a PostModel is reported as AppErrors.EmptyResult
                // rather than as success.
                callback.onResult(AppErrors.EmptyResult)
                return@launch
            }
            val result = updateTournamentPostContentEndpoint.editPost(post, content, editorPlayerId)
            // A single callback call reports both outcomes of the edit: a null error means the
            // edit succeeded.
            callback.onResult(result.exceptionOrNull())
        }
    }

    // ==================================================================
    // Bulletins: posts and polls
    // ==================================================================

    fun createPost(
        teamId: String,
        authorPlayerId: String,
        title: String,
        content: String,
        hole: Boolean,
        callback: ErrorCallback
    ) {
        scope.launch {
            // hole is forwarded as given, after title and content.
            createPostEndpoint.createPost(teamId, authorPlayerId, title, content, hole)
                .onSuccess { callback.onResult(null) }
                .onFailure { callback.onResult(it) }
        }
    }

    fun loadPost(postId: String, callback: PostCallback) {
        scope.launch {
            val result = fetchPostByIdEndpoint.fetchPost(postId)
            // One call carries both values. On failure the post is null, and a success without a
            // PostModel gives (null, null).
            callback.onResult(result.getOrNull() as? PostModel, result.exceptionOrNull())
        }
    }

    fun updatePost(
        postObjectId: String,
        title: String,
        content: String,
        visibleToGroup: Boolean,
        editorPlayerId: String,
        callback: ErrorCallback
    ) {
        scope.launch {
            // Same fetch-then-edit flow as updatePostContent, but the edit goes through
            // updatePostEndpoint with a title and visibility flag.
            val postResult = fetchPostByIdEndpoint.fetchPost(postObjectId)
            if (postResult.isFailure) {
                callback.onResult(postResult.exceptionOrNull())
                return@launch
            }
            val post = postResult.getOrNull() as? PostModel
            if (post == null) {
                callback.onResult(AppErrors.EmptyResult)
                return@launch
            }
            val result = updatePostEndpoint.updatePost(post, title, content, visibleToGroup, editorPlayerId)
            callback.onResult(result.exceptionOrNull())
        }
    }

    fun loadTeamPosts(team: GolfTeamModel, callback: GroupListCallback) {
        scope.launch {
            // The filtered list is passed without a copy. On failure the list is null and the
            // error is set.
            val result = fetchPostListEndpoint.fetchPosts(team)
            // Only PostModel entries are kept.
            callback.onResult(result.getOrNull()?.filterIsInstance<PostModel>(), result.exceptionOrNull())
        }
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
            // Each option is turned into text with toString; for example [1, "A", null] is sent as
            // ["1", "A", "null"].
            createPollWithOptionsEndpoint.createPoll(teamId, authorPlayerId, title, description, hole, options.map { it.toString() })
                .onSuccess { callback.onResult(null) }
                .onFailure { callback.onResult(it) }
        }
    }

    fun loadPoll(pollId: String, callback: PollCallback) {
        scope.launch {
            // A success whose value is not a PollModel is delivered as (null, null), not as an
            // error.
            val result = fetchPollByIdEndpoint.load(pollId)
            if (result.isSuccess) {
                callback.onResult(result.getOrNull() as? PollModel, null)
            }
            result.exceptionOrNull()?.let { callback.onResult(null, it) }
        }
    }

    fun loadTeamPolls(team: GolfTeamModel, callback: PollListCallback) {
        scope.launch {
            val result = fetchPollListEndpoint.fetchTeamPolls(team)
            // Polls are filtered to PollModel and copied into a mutable list.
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
        newOptions: List<PollOptionInput>,
        callback: ErrorCallback,
    ) {
        scope.launch {
            // Read-then-update: the poll is loaded by id first, so the options and edits are
            // applied to the stored poll.
            val pollResult = fetchPollByIdEndpoint.load(pollObjectId)
            if (pollResult.isSuccess) {
                val poll = pollResult.getOrNull() as? PollModel
                if (poll == null) {
                    // A load that succeeds without a PollModel is reported as
                    // AppErrors.EmptyResult and nothing is updated.
                    callback.onResult(AppErrors.EmptyResult)
                } else {
                    val updateResult = updatePollWithNewOptionsEndpoint.updatePoll(
                        poll,
                        title,
                        description,
                        detailEdit,
                        editorPlayerId,
                        newOptions,
                    )
                    if (updateResult.isSuccess) {
                        callback.onResult(null)
                    }
                    // Exactly one of this line and the success branch above calls the callback.
                    updateResult.exceptionOrNull()?.let { callback.onResult(it) }
                }
            } else {
                pollResult.exceptionOrNull()?.let { callback.onResult(it) }
            }
        }
    }

    fun endPoll(poll: PollModel, endAdminPlayerId: String, callback: ErrorCallback) {
        scope.launch {
            // The poll object and the ending administrator's player id go to the endpoint
            // together.
            val result = finishPollEndpoint.finishPoll(poll, endAdminPlayerId)
            result.onSuccess { callback.onResult(null) }
            result.exceptionOrNull()?.let { callback.onResult(it) }
        }
    }

    fun loadPollOptions(poll: PollModel, callback: PollOptionListCallback) {
        scope.launch {
            // Like loadPost, a single call delivers either the filtered option list or the error.
            val result = fetchPollOptionsEndpoint.load(poll)
            callback.onResult(result.getOrNull()?.filterIsInstance<PollOptionModel>(), result.exceptionOrNull())
        }
    }

    fun loadPollOption(poll: PollModel, callback: PollOptionCallback) {
        scope.launch {
            // A success whose value is not a PollOptionModel, null included, reaches the callback
            // as (null, null).
            val result = fetchMyVotedOptionEndpoint.loadVotedOption(poll)
            if (result.isSuccess) {
                callback.onResult(result.getOrNull() as? PollOptionModel, null)
            }
            result.exceptionOrNull()?.let { callback.onResult(null, it) }
        }
    }

    fun saveOptions(options: List<*>, callback: ErrorCallback) {
        scope.launch {
            // The options list is forwarded as given; any type checks happen in the endpoint.
            saveVoteOptionsEndpoint.savePollOptions(options)
                .onSuccess { callback.onResult(null) }
                .onFailure { callback.onResult(it) }
        }
    }

    fun loadPollVoters(pollOptionId: String, callback: SeasonListCallback) {
        scope.launch {
            // Each voter is mapped to a UserDto with an empty string for a missing realName, then
            // copied into a mutable list.
            val result = fetchVotePlayersEndpoint.getPollVoters(pollOptionId)
            result.onSuccess { users ->
                callback.onResult(users.map { UserDto(objectId = it.objectId, realName = it.realName ?: "", profilePictureUrl = it.profilePictureUrl) }.toMutableList(), null)
            }
            result.exceptionOrNull()?.let { callback.onResult(null, it) }
        }
    }

    fun loadTeamFromPoll(player: GolfTeamPlayerModel, callback: CountCallback) {
        scope.launch {
            // Example: five unread polls give (team id of the first poll, 5, null). An empty list
            // produces no callback.
            val result = fetchUnreadPollsEndpoint.getPolls(player)
            result.onSuccess { items ->
                if (items.isNotEmpty()) {
                    val first = items[0]
                    callback.onResult(ObjectIds.objectIdOf(first.golfTeam), items.size, null)
                }
            }
            result.onFailure { error -> callback.onResult(null, 0, error) }
        }
    }

    fun loadTeamFromPost(player: GolfTeamPlayerModel, callback: CountCallback) {
        scope.launch {
            // Same rules as loadTeamFromPoll, counting unread posts instead.
            val result = fetchUnreadPostsEndpoint.getPosts(player)
            result.onSuccess { items ->
                if (items.isNotEmpty()) {
                    val first = items[0]
                    callback.onResult(ObjectIds.objectIdOf(first.golfTeam), items.size, null)
                }
            }
            result.onFailure { error -> callback.onResult(null, 0, error) }
        }
    }

    fun dispatchPlayerAction(item: Any?, playerId: String, callback: ErrorCallback) {
        // Items that are neither posts nor polls are ignored, and the callback is never called for
        // them.
        when (item) {
            is PostModel -> recordPostPlayer(item, playerId, callback)
            is PollModel -> recordPollPlayer(item, playerId, callback)
        }
    }

    fun recordPollPlayer(poll: PollModel, playerId: String, callback: ErrorCallback) {
        scope.launch {
            // Adds playerId to the poll's readers; success is reported as a null error.
            val result = addReadPlayerToPollEndpoint.addReadPlayer(poll, playerId)
            result.onSuccess { callback.onResult(null) }
            result.onFailure { error -> callback.onResult(error) }
        }
    }

    fun recordPostPlayer(post: PostModel, playerId: String, callback: ErrorCallback) {
        scope.launch {
            // Post counterpart of recordPollPlayer, with the same reporting.
            val result = addReadPlayerToPostEndpoint.addReadPlayerToPost(post, playerId)
            result.onSuccess { callback.onResult(null) }
            result.onFailure { error -> callback.onResult(error) }
        }
    }

    // Loads the user behind the author of a post or poll in the background.
    fun fetchAuthor(post: Any?, callback: AuthorCallback) {
        // Anything other than a post or poll returns without calling the callback.
        val authorTarget = when (post) {
            is PostModel -> post.author
            is PollModel -> post.author
            else -> return
        }
        // If the author or its user is null, the ?. chain skips the fetch and the callback is
        // never called.
        authorTarget?.user?.fetchIfNeededInBackground(GetCallback<UserModel> { user, e ->
            onUserLoaded(callback, user, e)
        })
    }

    // Picks the date and player shown as the last edit, then resolves that player's name. When the
    // data is already at hand, the callback can fire synchronously.
    fun fetchLastEditInfo(model: Any?, callback: ItemCallback) {
        var date: Date? = null
        var editor: GolfTeamPlayerModel? = null

        when (model) {
            is PostModel -> {
                // Example: a post whose lastEditAdmin has data reports lastEditDate with that
                // admin. Otherwise it falls back to postDate and the author.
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
                    // Polls fall back to createdAt, while posts use postDate.
                    date = model.createdAt
                    editor = model.author
                }
            }
            else -> return
        }

        // The name is fetched only for an editor whose data is available and who has a user; every
        // other case reports the date with a null name at once.
        if (editor != null && editor.isDataAvailable && editor.user != null) {
            // The date is copied into a val so the background callback captures a value that is
            // not reassigned afterwards.
            val receivedDate = date
            editor.user.fetchIfNeededInBackground(GetCallback<UserModel> { fetchedUser, err ->
                onDateUserLoaded(callback, receivedDate, fetchedUser, err)
            })
            return
        }

        callback.onResult(BulletinLastEditDto(date, null), null)
    }

    // ==================================================================
    // Comments
    // ==================================================================

    fun loadFeedItem(item: Any?, callback: CommentListCallback) {
        // Dispatches by type to the post or poll loader. Other types are ignored and the callback
        // is not called.
        when (item) {
            is PostModel -> loadPostComments(item, callback)
            is PollModel -> loadPollComments(item, callback)
        }
    }

    fun loadPostComments(post: PostModel, callback: CommentListCallback) {
        scope.launch {
            // Delivers either the filtered comments or the error in one call, without a mutable
            // copy.
            val result = fetchPostCommentsEndpoint.loadPostComments(post)
            callback.onPostComments(result.getOrNull()?.filterIsInstance<PostCommentModel>(), result.exceptionOrNull())
        }
    }

    fun loadPollComments(poll: PollModel, callback: CommentListCallback) {
        scope.launch {
            val result = fetchPollCommentsEndpoint.fetchPollComments(poll)
            // Poll comments are copied into a mutable list, unlike loadPostComments.
            result.getOrNull()?.let { items ->
                callback.onPostComments(items.filterIsInstance<PostCommentModel>().toMutableList(), null)
            }
            result.exceptionOrNull()?.let { callback.onPostComments(null, it) }
        }
    }

    fun addComment(target: Any?, text: String, callback: CommentCallback) {
        // Only posts and polls get a comment; any other target is ignored without a callback.
        when (target) {
            is PostModel -> addPostComment(target, text, callback)
            is PollModel -> addPollComment(target, text, callback)
        }
    }

    fun addPostComment(post: PostModel, text: String, callback: CommentCallback) {
        scope.launch {
            val result = createCommentOnPostEndpoint.addComment(post, text)
            // A result that is not a PostCommentModel reaches the callback as (null, null).
            result.onSuccess { callback.onResult(it as? PostCommentModel, null) }
            result.exceptionOrNull()?.let { callback.onResult(null, it) }
        }
    }

    fun addPollComment(poll: PollModel, text: String, callback: CommentCallback) {
        scope.launch {
            // Poll comments are reported as PostCommentModel, the same type used for post
            // comments.
            val result = createCommentOnPollEndpoint.postComment(poll, text)
            result.onSuccess { callback.onResult(it as? PostCommentModel, null) }
            result.exceptionOrNull()?.let { callback.onResult(null, it) }
        }
    }

    fun updateComment(commentId: String, text: String, callback: ErrorCallback) {
        scope.launch {
            // The comment is addressed by id only, so the caller needs no loaded model.
            val result = updateCommentEndpoint.updateComment(commentId, text)
            if (result.isSuccess) {
                callback.onResult(null)
            }
            result.exceptionOrNull()?.let { callback.onResult(it) }
        }
    }

    /** Deletes a post comment. */
    fun removeComment(comment: LessonModel, callback: ErrorCallback) {
        scope.launch {
            // Precondition: the LessonModel passed in must be a PostCommentModel. The cast throws
            // inside the coroutine, and then the callback is not called.
            deleteCommentEndpoint.delete(comment as PostCommentModel)
                .onSuccess { callback.onResult(null) }
                .onFailure { callback.onResult(it) }
        }
    }

    // ==================================================================
    // Mappers
    // ==================================================================

    /** Maps a team handicap record to its row DTO. */
    private fun toHandicap(model: GolfTeamHandicapModel): TeamHandicapRowDto {
        val handicap = model.getHandicap()
        val validFrom = model.getValidFrom()
        val player = model.getPlayer()
        // A handicap with no player, or a player with no user, yields a null user id in the row.
        return TeamHandicapRowDto(handicap, validFrom, player?.getUser()?.getObjectId())
    }

    /** Maps a team tournament to its games summary. */
    private fun toTournamentGames(model: GolfTeamTournamentModel): TournamentGamesDto {
        // The course name is null when the tournament has no course. The games list is built by
        // GameMapper.toGames from the model's games.
        return TournamentGamesDto(
            ObjectIds.objectIdOf(model), model.getTournamentDate(), model.getCourse()?.getCourseName(),
            GameMapper.toGames(model.getGames())
        )
    }

    // These helpers are static, so the Parse callbacks and cachePlayersAndNotify capture only
    // their arguments, not the repository.
    companion object {
        /**
         * Maps a fetched user to a UserDto, with an empty string for a missing real name. On error
         * only the error is reported.
         */
        private fun onUserLoaded(callback: AuthorCallback, user: UserModel, error: ParseException?) {
            if (error == null) {
                callback.onResult(
                    UserDto(
                        user.getObjectId(), user.getRealName() ?: "", user.getProfilePictureUrl()
                    ), null
                )
            } else {
                callback.onResult(null, error)
            }
        }

        /**
         * On error the date is still delivered, with a null name alongside the error, so the
         * screen can show the date without the editor.
         */
        private fun onDateUserLoaded(
            callback: ItemCallback, lastEditDate: Date?, user: UserModel, error: ParseException?
        ) {
            if (error == null) {
                callback.onResult(BulletinLastEditDto(lastEditDate, user.getRealName()), null)
            } else {
                callback.onResult(BulletinLastEditDto(lastEditDate, null), error)
            }
        }

        /**
         * Caching happens only on success with a non-null key; errors leave the cache untouched
         * and pass on.
         */
        private fun cachePlayersAndNotify(
            cacheKey: String?, callback: PlayerListCallback, players: List<GolfTeamPlayerModel>?, error: Throwable?
        ) {
            if (error == null) {
                if (cacheKey != null) PlayerCache.getInstance().putPlayers(cacheKey, players)
                callback.onResult(players, null)
            } else {
                callback.onResult(null, error)
            }
        }
    }
}
