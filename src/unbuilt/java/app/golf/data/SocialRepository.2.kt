package app.golf.data

import app.dto.BulletinLastEditDto
import app.dto.HandicapModel
import app.dto.MemberScoreHistoryDto
import app.dto.UserProfile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamTournamentModel
import tw.com.welnenix.android.infrastructure.parseobject.PollOptionModel

// Golf team repository: holds the injected endpoints, its callback interfaces and a coroutine
// scope bound to the main dispatcher.
class SocialRepository {

    /**
     * Field names do not match the endpoint types or the constructor parameters they hold; the
     * constructor body is the only record of which parameter fills which field. Go by the type,
     * not the field name, when picking a dependency.
     */
    private val api: TeamApi
    private val commentRepo: CreateGolfTeamEndpoint
    private val teamRepo: TeamRemoteApi
    private val playerRepo: TournamentApi
    private val pollRepository: TeamPlayerRepository2
    private val postRepository: PollApi
    private val handicapService: CommentApi
    private val cancelJoinTeamRequest: CancelJoinTeamRequestEndpoint
    private val handicapRepo: PostApi
    private val courseService: TeamPhotoService
    private val deleteTeamMembership: DeleteTeamMembershipEndpoint
    private val checkTeamPassword: CheckTeamPasswordEndpoint
    private val leaveGolfTeam: LeaveGolfTeamEndpoint
    private val authorRepository: DeleteGolfTeamEndpoint
    private val fetchTeamPlayers: FetchTeamPlayersEndpoint
    private val courseRepo: TeamService
    private val fetchTeamWithOfficers: FetchTeamWithOfficersEndpoint
    private val golfTeamPlayerRepo: JoinRequestSource
    private val createTeamPlayer: CreateTeamPlayerEndpoint
    private val updateTeamPlayer: UpdateTeamPlayerEndpoint
    private val courseService2: InactivateTeamPlayerEndpoint
    private val fetchUserById: FetchUserByIdEndpoint
    private val registrationService: UserRepository
    private val roundService: SearchWelnenixUsersByPhonesEndpoint
    private val fetchTeamMembers: FetchTeamMembersEndpoint
    private val pinTeamMembers: PinTeamMembersEndpoint
    private val fetchTeamMembersByTeamId: FetchTeamPlayersByTeamIdEndpoint
    private val courseRepository: SetTeamCaptainEndpoint
    private val rankingRepository: SetTeamExecutiveSecretaryEndpoint
    private val saveTeamPlayer: TournamentLoader
    private val fetchPendingApplications: TeamPlayersLoader
    private val fetchUnreadPosts: PollRemoteLoader
    private val fetchUnreadPolls:PollCommentsRemote
    private val fetchPostList: PollOptionRemote
    private val fetchPollList: TeamPollsLoader
    private val fetchVotePlayers:FetchVotePlayersEndpoint
    private val createPost: CreatePostEndpoint
    private val postCommentService: PostEditor
    private val fetchPostById: PostService
    private val fetchPollById: PollLoader
    private val createPollWithOptions: CreatePollWithOptionsEndpoint
    private val playerSource: PollStore
    private val fetchPostWithDetails: PostSource
    private val fetchMyPlayerInTeam: FetchMyPlayerInTeamEndpoint
    private val fetchTeamMembersByTeamIdSource: TeamPlayerQuerySource
    private val fetchPostComments: PostCommentService
    private val fetchPollComments: PollCommentsLoader
    private val createCommentOnPost: CreateCommentOnPostEndpoint
    private val createCommentOnPoll: CreateCommentOnPollEndpoint
    private val playerPollFetcher: CommentSource
    private val deleteComment: DeleteCommentEndpoint
    private val addReadPlayerToPost: AddReadPlayerToPostEndpoint
    private val addReadPlayerToPoll: AddReadPlayerToPollEndpoint
    private val pollOptionService: SetPostNotifySettingEndpoint
    private val memberService: SetPollNotifySettingEndpoint
    private val eventRepository: PollService
    private val fetchMyVotedOption: PollOptionLoader
    private val commentStoreRepo: SaveVoteOptionsEndpoint
    private val fetchRepository: PollSource3
    private val deletePost: PostStore
    private val deletePoll: PollSource
    private val fetchTournamentById: FetchTournamentByIdEndpoint
    private val fetchTeamTournaments: FetchTeamTournamentsEndpoint
    private val fetchTournamentBasic: FetchTournamentBasicEndpoint
    private val handicapListService: SaveTournamentEndpoint
    private val pinTournament: PinTournamentEndpoint
    private val saveGameModel: GameSource
    private val gameScoreRepo: GameStore
    private val deleteGameModel: DeleteGameModelEndpoint
    private val fetchGameById: FetchGameByIdEndpoint
    private val fetchTeamHandicapsBeforeDate: HandicapStore
    private val accountRepository: DeleteTournamentPostEndpoint
    private val createGameInTournament: CreateGameInTournamentEndpoint
    private val commentUpdater: CommentRepository
    private val pollUpdater: PollUpdateRemote
    private val deleteTournamentById: DeleteTournamentByIdEndpoint
    private val savePrize: SavePrizeEndpoint
    private val deletePrize: TournamentPrizeSource
    private val createTournamentPost: CreateTournamentPostEndpoint
    private val updateTournamentPostContent: PostContentService
    private val createGroupGame: CreateGroupGameEndpoint
    private val fetchMemberTeamGames: FetchMemberTeamGamesEndpoint
    private val fetchBestHandicapForPlayer: FetchBestHandicapForPlayerEndpoint
    private val fetchAllTeamHandicaps: FetchAllTeamHandicapsEndpoint
    private val fetchHandicapsByPlayerTeamDate: ScoreCardRepository
    private val saveHandicaps: SaveHandicapsEndpoint
    private val gameApi: SaveHandicapEndpoint
    private val deleteHandicapsOnDate: DeleteHandicapsOnDateEndpoint
    private val deleteSupersededHandicapsOnDate: DeleteSupersededHandicapsOnDateEndpoint
    private val deleteHandicaps: DeleteHandicapsEndpoint

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the scope and its other jobs,
     * so a failing call leaves the rest running. Dispatchers.Main.immediate runs work already on
     * the main thread at once instead of posting it, so callbacks started from the UI thread can
     * run before the caller's next line. The scope is never cancelled in this class, so its jobs
     * live as long as the repository.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    // ==================================================================
    // 回調介面
    // ==================================================================

    interface GolfTeamCallback {
        // Both arguments are nullable, so a caller must check error before trusting result; a null
        // result with a null error is not ruled out by this signature.
        fun onResult(result: GolfTeamModel?, error: Throwable?)
    }

    /**
     * Same result-or-error contract as GolfTeamCallback, carrying a tournament model.
     */
    interface TournamentCallback {
        fun onResult(result: GolfTeamTournamentModel?, error: Throwable?)
    }

    /**
     * Items are typed List<*>, so each receiver must cast elements itself; the element type is
     * fixed only by the call that fills it.
     */
    interface ListCallback {
        fun onResult(result: List<*>?, error: Throwable?)
    }

    /**
     * Same result-or-error contract, carrying one team player model.
     */
    interface TeamPlayerCallback {
        fun onResult(result: GolfTeamPlayerModel?, error: Throwable?)
    }

    /**
     * Same shape as ListCallback, but a separate type, so one cannot be passed where the other is
     * expected.
     */
    interface ResultListCallback {
        fun onResult(result: List<*>?, error: Throwable?)
    }
    /**
     * Carries the last-edit data of a bulletin, or an error.
     */
    interface ItemCallback {
        fun onResult(result: BulletinLastEditDto?, error: Throwable?)
    }
    /**
     * Carries a user profile, or an error.
     */
    interface AuthorCallback {
        fun onResult(result: UserProfile?, error: Throwable?)
    }

    /**
     * Carries one record, or an error.
     */
    interface RecordCallback {
        fun onResult(result: HandicapModel?, error: Throwable?)
    }

    /**
     * Another untyped list callback; element casts are left to the receiver.
     */
    interface GroupListCallback {
        fun onResult(result: List<*>?, error: Throwable?)
    }

    /**
     * Carries one poll option model, or an error.
     */
    interface PollOptionCallback {
        fun onResult(result: PollOptionModel?, error: Throwable?)
    }


    /**
     * Untyped list callback kept apart from ListCallback and ResultListCallback so each call site
     * has its own type.
     */
    interface CommentListCallback2 {
        fun onResult(result: List<*>?, error: Throwable?)
    }

    /**
     * Untyped list callback for poll lists; receivers cast the elements.
     */
    interface PollListCallback {
        fun onResult(result: List<*>?, error: Throwable?)
    }

    /**
     * Carries a member's score history, or an error.
     */
    interface PlayerRecordCallback {
        fun onResult(result: MemberScoreHistoryDto?, error: Throwable?)
    }

    /**
     * Untyped list callback for game lists; receivers cast the elements.
     */
    interface GameListCallback {
        fun onResult(result: List<*>?, error: Throwable?)
    }

    // ==================================================================
    // 建構子
    // ==================================================================
    constructor(
        fetchTeamGpsPurchaseRecordsEndpoint: TeamApi,
        createGolfTeamEndpoint: CreateGolfTeamEndpoint,
        requestToJoinTeamEndpoint: TeamRemoteApi,
        searchTeamsByKeywordEndpoint: TournamentApi,
        fetchMyTeamMembershipsEndpoint: TeamPlayerRepository2,
        pinTeamMembershipsEndpoint: PollApi,
        respondToTeamInvitationEndpoint: CommentApi,
        cancelJoinTeamRequestEndpoint: CancelJoinTeamRequestEndpoint,
        informAdminForJoinRequestEndpoint: PostApi,
        updateTeamPhotoEndpoint: TeamPhotoService,
        deleteTeamMembershipEndpoint: DeleteTeamMembershipEndpoint,
        checkTeamPasswordEndpoint: CheckTeamPasswordEndpoint,
        leaveGolfTeamEndpoint: LeaveGolfTeamEndpoint,
        deleteGolfTeamEndpoint: DeleteGolfTeamEndpoint,
        fetchTeamPlayersEndpoint: FetchTeamPlayersEndpoint,
        updateTeamInfoEndpoint: TeamService,
        fetchTeamWithOfficersEndpoint: FetchTeamWithOfficersEndpoint,
        respondToUserJoinRequestEndpoint: JoinRequestSource,
        createTeamPlayerEndpoint: CreateTeamPlayerEndpoint,
        updateTeamPlayerEndpoint: UpdateTeamPlayerEndpoint,
        inactivateTeamPlayerEndpoint: InactivateTeamPlayerEndpoint,
        fetchUserByIdEndpoint: FetchUserByIdEndpoint,
        searchUserByUsernameEndpoint: UserRepository,
        searchWelnenixUsersByPhonesEndpoint: SearchWelnenixUsersByPhonesEndpoint,
        fetchTeamMembersEndpoint: FetchTeamMembersEndpoint,
        pinTeamMembersEndpoint: PinTeamMembersEndpoint,
        fetchTeamPlayersByTeamIdEndpoint: FetchTeamPlayersByTeamIdEndpoint,
        setTeamCaptainEndpoint: SetTeamCaptainEndpoint,
        setTeamExecutiveSecretaryEndpoint: SetTeamExecutiveSecretaryEndpoint,
        saveTeamPlayerEndpoint: TournamentLoader,
        fetchPendingApplicationsEndpoint: TeamPlayersLoader,
        fetchUnreadPostsEndpoint:PollRemoteLoader,
        fetchUnreadPollsEndpoint:PollCommentsRemote,
        fetchPostListEndpoint: PollOptionRemote,
        fetchPollListEndpoint: TeamPollsLoader,
        fetchVotePlayersEndpoint: FetchVotePlayersEndpoint,
        createPostEndpoint: CreatePostEndpoint,
        updatePostEndpoint: PostEditor,
        fetchPostByIdEndpoint: PostService,
        fetchPollByIdEndpoint: PollLoader,
        createPollWithOptionsEndpoint: CreatePollWithOptionsEndpoint,
        updatePollWithNewOptionsEndpoint: PollStore,
        fetchPostWithDetailsEndpoint: PostSource,
        fetchMyPlayerInTeamEndpoint: FetchMyPlayerInTeamEndpoint,
        fetchTeamMembersByTeamIdEndpoint: TeamPlayerQuerySource,
        fetchPostCommentsEndpoint: PostCommentService,
        fetchPollCommentsEndpoint: PollCommentsLoader,
        createCommentOnPostEndpoint: CreateCommentOnPostEndpoint,
        createCommentOnPollEndpoint: CreateCommentOnPollEndpoint,
        updateCommentEndpoint: CommentSource,
        deleteCommentEndpoint: DeleteCommentEndpoint,
        addReadPlayerToPostEndpoint: AddReadPlayerToPostEndpoint,
        addReadPlayerToPollEndpoint: AddReadPlayerToPollEndpoint,
        setPostNotifySettingEndpoint: SetPostNotifySettingEndpoint,
        setPollNotifySettingEndpoint: SetPollNotifySettingEndpoint,
        fetchPollOptionsEndpoint: PollService,
        fetchMyVotedOptionEndpoint: PollOptionLoader,
        saveVoteOptionsEndpoint:SaveVoteOptionsEndpoint,
        finishPollEndpoint: PollSource3,
        deletePostEndpoint: PostStore,
        deletePollEndpoint: PollSource,
        // ---- 錦標賽服務 ----
        fetchTournamentByIdEndpoint: FetchTournamentByIdEndpoint,
        fetchTeamTournamentsEndpoint: FetchTeamTournamentsEndpoint,
        fetchTournamentBasicEndpoint: FetchTournamentBasicEndpoint,
        saveTournamentEndpoint: SaveTournamentEndpoint,
        pinTournamentEndpoint: PinTournamentEndpoint,
        saveGameModelEndpoint: GameSource,
        saveGameEventuallyEndpoint: GameStore,
        deleteGameModelEndpoint: DeleteGameModelEndpoint,
        fetchGameByIdEndpoint: FetchGameByIdEndpoint,
        fetchTeamHandicapsBeforeDateEndpoint: HandicapStore,
        deleteTournamentPostEndpoint: DeleteTournamentPostEndpoint,
        createGameInTournamentEndpoint: CreateGameInTournamentEndpoint,
        createTournamentEndpoint: CommentRepository,
        updateTournamentSettingsEndpoint: PollUpdateRemote,
        deleteTournamentByIdEndpoint: DeleteTournamentByIdEndpoint,
        savePrizeEndpoint: SavePrizeEndpoint,
        deletePrizeEndpoint: TournamentPrizeSource,
        createTournamentPostEndpoint: CreateTournamentPostEndpoint,
        updateTournamentPostContentEndpoint: PostContentService,
        createGroupGameEndpoint: CreateGroupGameEndpoint,
        fetchMemberTeamGamesEndpoint: FetchMemberTeamGamesEndpoint,
        fetchBestHandicapForPlayerEndpoint: FetchBestHandicapForPlayerEndpoint,
        fetchAllTeamHandicapsEndpoint: FetchAllTeamHandicapsEndpoint,
        fetchHandicapsByPlayerTeamDateEndpoint: ScoreCardRepository,
        saveHandicapsEndpoint: SaveHandicapsEndpoint,
        saveHandicapEndpoint: SaveHandicapEndpoint,
        deleteHandicapsOnDateEndpoint:  DeleteHandicapsOnDateEndpoint,
        deleteSupersededHandicapsOnDateEndpoint: DeleteSupersededHandicapsOnDateEndpoint,
        deleteHandicapsEndpoint: DeleteHandicapsEndpoint
    ) {
        // Each assignment pairs a parameter with the field of the same type. The Kotlin compiler
        // checks only the types, so two parameters of one type could be swapped here without an
        // error; keep this order in step with the parameter list.
        this.api = fetchTeamGpsPurchaseRecordsEndpoint
        this.commentRepo = createGolfTeamEndpoint
        this.teamRepo = requestToJoinTeamEndpoint
        this.playerRepo = searchTeamsByKeywordEndpoint
        // The parameter is named for memberships but is typed TeamPlayerRepository2 and stored as
        // pollRepository; the type decides what it can do.
        this.pollRepository = fetchMyTeamMembershipsEndpoint
        // Parameter named for pinning memberships, typed PollApi, stored as postRepository.
        this.postRepository = pinTeamMembershipsEndpoint
        // Parameter named for invitation replies, typed CommentApi, stored as handicapService.
        this.handicapService = respondToTeamInvitationEndpoint
        this.cancelJoinTeamRequest = cancelJoinTeamRequestEndpoint
        // Parameter named for informing an admin, typed PostApi, stored as handicapRepo.
        this.handicapRepo = informAdminForJoinRequestEndpoint
        this.courseService = updateTeamPhotoEndpoint
        this.deleteTeamMembership = deleteTeamMembershipEndpoint
        this.checkTeamPassword = checkTeamPasswordEndpoint
        this.leaveGolfTeam = leaveGolfTeamEndpoint
        this.authorRepository = deleteGolfTeamEndpoint
        this.fetchTeamPlayers = fetchTeamPlayersEndpoint
        this.courseRepo = updateTeamInfoEndpoint
        this.fetchTeamWithOfficers = fetchTeamWithOfficersEndpoint
        this.golfTeamPlayerRepo = respondToUserJoinRequestEndpoint
        this.createTeamPlayer = createTeamPlayerEndpoint
        this.updateTeamPlayer = updateTeamPlayerEndpoint
        // The inactivate-player endpoint is stored as courseService2.
        this.courseService2 = inactivateTeamPlayerEndpoint
        this.fetchUserById = fetchUserByIdEndpoint
        this.registrationService = searchUserByUsernameEndpoint
        this.roundService = searchWelnenixUsersByPhonesEndpoint
        this.fetchTeamMembers = fetchTeamMembersEndpoint
        this.pinTeamMembers = pinTeamMembersEndpoint
        this.fetchTeamMembersByTeamId = fetchTeamPlayersByTeamIdEndpoint
        this.courseRepository = setTeamCaptainEndpoint
        this.rankingRepository = setTeamExecutiveSecretaryEndpoint
        // Parameter named for saving a team player is typed TournamentLoader.
        this.saveTeamPlayer = saveTeamPlayerEndpoint
        this.fetchPendingApplications = fetchPendingApplicationsEndpoint
        // The unread-posts parameter is typed PollRemoteLoader, and the unread-polls one below is
        // typed PollCommentsRemote.
        this.fetchUnreadPosts = fetchUnreadPostsEndpoint
        this.fetchUnreadPolls = fetchUnreadPollsEndpoint
        this.fetchPostList = fetchPostListEndpoint
        this.fetchPollList = fetchPollListEndpoint
        this.fetchVotePlayers = fetchVotePlayersEndpoint
        this.createPost = createPostEndpoint
        // Post updates go through postCommentService, of type PostEditor.
        this.postCommentService = updatePostEndpoint
        this.fetchPostById = fetchPostByIdEndpoint
        this.fetchPollById = fetchPollByIdEndpoint
        this.createPollWithOptions = createPollWithOptionsEndpoint
        // The poll-with-new-options updater is stored as playerSource.
        this.playerSource = updatePollWithNewOptionsEndpoint
        this.fetchPostWithDetails = fetchPostWithDetailsEndpoint
        this.fetchMyPlayerInTeam = fetchMyPlayerInTeamEndpoint
        // This TeamPlayerQuerySource is a separate dependency from fetchTeamMembersByTeamId above,
        // which holds the FetchTeamPlayersByTeamIdEndpoint.
        this.fetchTeamMembersByTeamIdSource = fetchTeamMembersByTeamIdEndpoint
        this.fetchPostComments = fetchPostCommentsEndpoint
        this.fetchPollComments = fetchPollCommentsEndpoint
        this.createCommentOnPost = createCommentOnPostEndpoint
        this.createCommentOnPoll = createCommentOnPollEndpoint
        // Comment updates are stored as playerPollFetcher, of type CommentSource.
        this.playerPollFetcher = updateCommentEndpoint
        this.deleteComment = deleteCommentEndpoint
        this.addReadPlayerToPost = addReadPlayerToPostEndpoint
        this.addReadPlayerToPoll = addReadPlayerToPollEndpoint
        // Post and poll notify settings land in pollOptionService and memberService, so the field
        // names swap meaning with their contents.
        this.pollOptionService = setPostNotifySettingEndpoint
        this.memberService = setPollNotifySettingEndpoint
        this.eventRepository = fetchPollOptionsEndpoint
        this.fetchMyVotedOption  = fetchMyVotedOptionEndpoint
        this.commentStoreRepo = saveVoteOptionsEndpoint
        // The finish-poll endpoint is stored as fetchRepository, of type PollSource3.
        this.fetchRepository = finishPollEndpoint
        this.deletePost  = deletePostEndpoint
        this.deletePoll  = deletePollEndpoint
        // 錦標賽
        this.fetchTournamentById = fetchTournamentByIdEndpoint
        this.fetchTeamTournaments = fetchTeamTournamentsEndpoint
        this.fetchTournamentBasic = fetchTournamentBasicEndpoint
        // Saving a tournament goes through handicapListService.
        this.handicapListService = saveTournamentEndpoint
        this.pinTournament = pinTournamentEndpoint
        this.saveGameModel = saveGameModelEndpoint
        // The save-eventually game endpoint, typed GameStore, is stored as gameScoreRepo, separate
        // from saveGameModel above.
        this.gameScoreRepo = saveGameEventuallyEndpoint
        this.deleteGameModel = deleteGameModelEndpoint
        this.fetchGameById = fetchGameByIdEndpoint
        this.fetchTeamHandicapsBeforeDate = fetchTeamHandicapsBeforeDateEndpoint
        // Deleting a tournament post goes through accountRepository.
        this.accountRepository = deleteTournamentPostEndpoint
        this.createGameInTournament = createGameInTournamentEndpoint
        // Tournament creation is held as commentUpdater, of type CommentRepository, and the
        // settings update below as pollUpdater.
        this.commentUpdater = createTournamentEndpoint
        this.pollUpdater = updateTournamentSettingsEndpoint
        this.deleteTournamentById = deleteTournamentByIdEndpoint
        this.savePrize = savePrizeEndpoint
        this.deletePrize = deletePrizeEndpoint
        this.createTournamentPost = createTournamentPostEndpoint
        this.updateTournamentPostContent = updateTournamentPostContentEndpoint
        this.createGroupGame = createGroupGameEndpoint
        this.fetchMemberTeamGames = fetchMemberTeamGamesEndpoint
        this.fetchBestHandicapForPlayer = fetchBestHandicapForPlayerEndpoint
        this.fetchAllTeamHandicaps = fetchAllTeamHandicapsEndpoint
        this.fetchHandicapsByPlayerTeamDate = fetchHandicapsByPlayerTeamDateEndpoint
        this.saveHandicaps = saveHandicapsEndpoint
        // The single-handicap save is stored as gameApi; the batch save is saveHandicaps just
        // above.
        this.gameApi =saveHandicapEndpoint
        this.deleteHandicapsOnDate =deleteHandicapsOnDateEndpoint
        this.deleteSupersededHandicapsOnDate = deleteSupersededHandicapsOnDateEndpoint
        this.deleteHandicaps = deleteHandicapsEndpoint
    }
}
