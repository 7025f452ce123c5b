/*
 * Declares the team data layer's Parse calls as single-method interfaces, grouped by teams, team
 * players, users, handicaps, team games, bulletins and comments. Every method is suspending and
 * wraps its outcome in Result. Parameters are object ids, Parse model types or app.dto types, and
 * a few calls take a fromPin, fromLocal or preferLiveServer flag. PendingApplicationsLoader,
 * PollFetcher and JoinRequestReminder implement TeamPlayersLoader, PollLoader and PostApi: each
 * runs its Parse work on an injected dispatcher and maps a ParseException to
 * AppErrors.ParseFailure.
 */
package app.golf.data

import app.dto.ClubModel
import app.dto.CourseModel2
import app.dto.CourseZone
import app.dto.GameModel2
import app.dto.GolfTeam
import app.dto.HandicapModel
import app.dto.LessonModel
import app.dto.PurchaseItem
import app.dto.RoundModel
import app.dto.ShopItemModel
import app.dto.TeamMembership
import com.parse.ParseObject
import java.util.Date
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

// The Parse endpoints of the team data layer, one interface per call, as their implementations in
// this package declare them. Each returns a Result and never throws a ParseException.

// ---- Teams ----
interface CreateGolfTeamEndpoint { suspend fun createTeam(name: String, photo: ByteArray?): Result<GolfTeamModel> }
/**
 * Gives a SearchResult for one keyword; both its joinedTeams and otherTeams lists are nullable.
 */
interface TournamentApi { suspend fun searchTeams(keyword: String): Result<SearchResult> }
interface TeamRemoteApi { suspend fun requestJoinTeam(golfTeamId: String): Result<ParseObject?> }
/**
 * userId, name and parseUserName are optional, and the membership may be null inside a success.
 */
interface CreateTeamPlayerEndpoint { suspend fun create(teamObjectId: String, userId: String?, name: String?, parseUserName: String?): Result<TeamMembership?> }
interface PostApi { suspend fun informAdmin(golfTeamPlayerId: String): Result<Unit> }
interface CommentApi { suspend fun respondInvitation(golfTeamId: String, isAccept: Boolean): Result<Unit> }
interface CancelJoinTeamRequestEndpoint { suspend fun cancelJoinRequest(playerId: String): Result<Unit> }
/**
 * mergedGolfTeamPlayerId is optional, while isAccept must always be given.
 */
interface JoinRequestSource {
    suspend fun adminRespondJoin(golfTeamPlayerId: String, isAccept: Boolean, mergedGolfTeamPlayerId: String?): Result<Unit>
}
interface TeamFetchEndpoint { suspend fun fetchTeam(teamId: String): Result<GolfTeamModel> }
/**
 * teamName and teamInfo are required, while photoBytes may be null. TeamPhotoService below
 * requires its bytes.
 */
interface TeamService {
    suspend fun saveTeam(team: GolfTeam, teamName: String, teamInfo: String, photoBytes: ByteArray?): Result<Unit>
}
interface TeamPhotoService { suspend fun saveTeamPhoto(team: GolfTeam, bytes: ByteArray): Result<Unit> }
interface TeamApi { suspend fun loadTeamRecords(teamId: String, fromLocal: Boolean): Result<List<PurchaseItem>> }
interface GolfTeamDeleteSource { suspend fun deleteGolfTeam(golfTeamId: String): Result<Unit> }
/**
 * Takes a nullable team id, unlike GolfTeamDeleteSource, whose id is required.
 */
interface GolfTeamLeaveApi { suspend fun leaveGolfTeam(golfTeamId: String?): Result<Unit> }
/**
 * The answer is a Boolean inside Result, so a false answer and a failed call arrive on different
 * paths.
 */
interface CheckTeamPasswordEndpoint { suspend fun verifyPassword(password: String): Result<Boolean> }

// ---- Team players ----
interface FetchTeamPlayersEndpoint {
    /**
     * Takes only three flags, with no team or id parameter.
     */
    suspend fun fetchTeamPlayers(
        includePlayerProfile: Boolean, onlyEligibleStatuses: Boolean, orderByLatestJoin: Boolean,
    ): Result<List<GolfTeamPlayerModel>>
}
/**
 * PendingApplicationsLoader implements this, and there the GolfTeam must be a GolfTeamModel.
 */
interface TeamPlayersLoader { suspend fun loadPendingApplications(team: GolfTeam): Result<List<GolfTeamPlayerModel>> }
interface TeamHandicapApi { suspend fun loadTeamPlayers(team: GolfTeam): Result<List<GolfTeamPlayerModel>> }
/**
 * Same method name as TeamHandicapApi.loadTeamPlayers, but this one accepts a null team.
 */
interface TeamPlayersSource { suspend fun loadTeamPlayers(team: GolfTeam?): Result<List<GolfTeamPlayerModel>> }
interface TeamPlayerQuerySource { suspend fun fetchTeamPlayers(teamId: String): Result<List<GolfTeamPlayerModel>> }
interface TeamPlayerQuerier {
    suspend fun queryPlayers(golfTeamId: String, activeOnly: Boolean, includeUser: Boolean, fromPin: Boolean): Result<List<GolfTeamPlayerModel>>
}
/**
 * A success may carry a null membership.
 */
interface GolfTeamPlayerDataSource { suspend fun getTeamPlayer(teamId: String): Result<TeamMembership?> }
interface TournamentLoader { suspend fun savePlayer(player: TeamMembership): Result<Unit> }
interface PlayerSaver { suspend fun deleteTeamPlayer(membership: TeamMembership): Result<Unit> }
/**
 * TeamPollApi takes a pinLocally flag with List<Any>; TeamMemberPinner takes a star-projected list
 * and no flag.
 */
interface TeamPollApi { suspend fun pinTeamPlayers(players: List<Any>, pinLocally: Boolean): Result<Unit> }
interface TeamMemberPinner { suspend fun pinAll(members: List<*>): Result<Unit> }
/**
 * Only golfTeamPlayerId and titleInTeam are required. The result is the player model the call
 * returns.
 */
interface TeamPlayerUpdater {
    suspend fun updatePlayer(
        golfTeamPlayerId: String, reconnectUserId: String?, titleInTeam: String, realName: String?, isSetToAdmin: Boolean?,
    ): Result<GolfTeamPlayerModel>
}
interface SetTeamCaptainUseCase { suspend fun setCaptainPlayer(team: GolfTeam, member: TeamMembership): Result<Unit> }
/**
 * Declared as operator invoke, so callers write useCase(team, member). InactivateTeamPlayerUseCase
 * below works the same way.
 */
interface SetTeamExecutiveSecretaryUseCase { suspend operator fun invoke(team: GolfTeam, member: TeamMembership): Result<Unit> }
interface InactivateTeamPlayerUseCase { suspend operator fun invoke(golfTeamPlayerId: String): Result<Unit> }
interface TeamTournamentDataSource {
    suspend fun fetchTeamTournaments(player: TeamMembership, fromPin: Boolean): Result<List<GolfTeamTournamentModel>>
}

// ---- Users ----
interface ScoreApi { suspend fun fetchUser(id: String): Result<UserModel> }
interface UserRepository { suspend fun findUserByUsername(username: String?): Result<UserModel?> }
interface RoundApi { suspend fun findUsersByUsernames(usernames: List<String>): Result<List<UserModel>> }

// ---- Handicaps ----
interface HandicapStore { suspend fun queryHandicaps(golfTeamId: String, validFrom: Date): Result<List<GolfTeamHandicapModel>> }
/**
 * Every parameter, including the date, may be null.
 */
interface ScoreCardRepository {
    suspend fun getScoreCards(membership: TeamMembership?, team: GolfTeam?, date: Date?): Result<List<GolfTeamHandicapModel>>
}
/**
 * Both the player list elements and the result are typed Any?, so callers must cast.
 */
interface PlayerHandicapLoader { suspend fun loadTeamPlayers(teamId: String, players: List<Any?>): Result<Any?> }
interface PlayerHandicapApi { suspend fun loadPlayerHandicap(membership: TeamMembership): Result<GolfTeamHandicapModel?> }
interface HandicapSaveEndpoint { suspend fun saveHandicap(handicap: HandicapModel, withAcl: Boolean): Result<Unit> }
interface HandicapListSaver { suspend fun saveHandicaps(list: List<Any?>): Result<Unit> }
interface HandicapDeletion { suspend fun deleteHandicaps(handicaps: List<Any>): Result<Unit> }
interface SharedPreferencesUtility { suspend fun fetchGames(team: GolfTeam?, day: Date): Result<List<ParseObject>> }
/**
 * Takes a date named today and gives back a list of ParseObjects.
 */
interface TeamPlayerRemovalSource {
    suspend fun deleteTeamPlayers(teamId: String, players: List<Any>, today: Date): Result<List<ParseObject>>
}

// ---- Team games ----
interface GameRepoApi { suspend fun loadTeamTournaments(teamId: String, preferLiveServer: Boolean): Result<List<GolfTeamTournamentModel>> }
interface HandicapRepoApi { suspend fun fetchTournament(tournamentId: String): Result<GolfTeamTournamentModel> }
interface TournamentSource { suspend fun getTournament(id: String): Result<GolfTeamTournamentModel> }
/**
 * zoneIds is a star-projected list; groupByGroup is a required flag.
 */
interface CommentRepository {
    suspend fun createTournament(
        name: String, courseId: String, zoneIds: List<*>, date: Date, teamId: String, groupByGroup: Boolean,
    ): Result<GolfTeamTournamentModel>
}
interface PollUpdateRemote { suspend fun saveTournament(tournamentId: String, tournamentName: String, tournamentDate: Date): Result<Unit> }
/**
 * Saves a GameModel2 object, while PollUpdateRemote above saves by tournament id, name and date.
 */
interface HandicapListApi { suspend fun saveTournament(game: GameModel2): Result<Unit> }
interface TeamTournamentSource { suspend fun pinTeamTournament(tournament: GameModel2): Result<Unit> }
interface TournamentDeleter { suspend fun deleteTournament(tournamentId: String): Result<Unit> }
/**
 * Every argument may be null, and the result is the Parse GameModel.
 */
interface CreateGameInTournamentEndpoint {
    suspend fun createGame(tournament: GameModel2?, golfTeamId: String?, playerId: String?, gameRule: String?): Result<GameModel>
}
interface CreateGroupGameEndpoint {
    suspend fun saveGame(game: RoundModel, user: String, tournament: String, course: CourseModel2, zones: List<CourseZone>?): Result<Unit>
}
interface GameApi { suspend fun getGame(id: String): Result<GameModel> }
interface GameSource { suspend fun saveGame(round: RoundModel): Result<Unit> }
/**
 * GameSource requires a RoundModel, while GameStore accepts null.
 */
interface GameStore { suspend fun saveGame(round: RoundModel?): Result<Unit> }
/**
 * This GameDeleter differs from app.game.GameDeleter, so imports decide which one a file uses.
 */
interface GameDeleter { suspend fun delete(round: RoundModel): Result<Unit> }
/**
 * isEdit and prizeIndex are required, while the tournament id and the three prize texts may be
 * null.
 */
interface SavePrizeEndpoint {
    suspend fun savePrize(
        tournamentId: String?, isEdit: Boolean, prizeIndex: Int, prizeName: String?, description: String?, amount: String?,
    ): Result<Unit>
}
interface TournamentPrizeSource { suspend fun deletePrize(teamTournamentId: String, prizeId: Int): Result<Unit> }
/**
 * All three arguments may be null, and the answer is a Boolean inside Result.
 */
interface TournamentPostApi { suspend fun createTournamentPost(tournamentId: String?, authorId: String?, content: String?): Result<Boolean> }
interface TournamentPostSource { suspend fun deleteTournamentPost(tournament: GameModel2?, post: ClubModel?): Result<Unit> }

// ---- Bulletins ----
interface CreatePostEndpoint {
    /**
     * sticky is required, along with the player, author, title and content.
     */
    suspend fun createPost(teamPlayerId: String, authorId: String, title: String, content: String, sticky: Boolean): Result<Unit>
}
interface PostService { suspend fun fetchPost(postId: String): Result<PostModel> }
/**
 * PostSource has the same signature as PostService above.
 */
interface PostSource { suspend fun fetchPost(postId: String): Result<PostModel> }
interface PostEditor {
    suspend fun updatePost(club: ClubModel?, title: String, content: String, sticky: Boolean, lastEditAdminId: String): Result<Unit>
}
interface PostEditSource { suspend fun editPost(post: ClubModel?, content: String?, editorId: String?): Result<Unit> }
interface PostStore { suspend fun deletePost(club: ClubModel?): Result<Unit> }
interface PollOptionRemote { suspend fun fetchPosts(team: GolfTeam?): Result<List<PostModel>> }
interface PollRemoteLoader { suspend fun getPosts(membership: TeamMembership?): Result<List<PostModel>> }
/**
 * Polls are typed PollModel in results like this one, but ShopItemModel where a poll is passed in.
 * Posts passed in are typed ClubModel.
 */
interface PollCommentsRemote { suspend fun getPolls(membership: TeamMembership?): Result<List<PollModel>> }
interface AddReadPlayerToPostEndpoint { suspend fun addReadPlayerToPost(post: ClubModel, playerId: String): Result<Unit> }
interface AddReadPlayerToPollEndpoint { suspend fun addReadPlayer(post: ShopItemModel, playerId: String): Result<Unit> }
/**
 * This flag is named active, while SetPollNotifySettingEndpoint's is named stop.
 */
interface PostNotificationDataSource { suspend fun setStopNotification(post: ClubModel, active: Boolean): Result<Unit> }
interface SetPollNotifySettingEndpoint { suspend fun setPollNotification(poll: ShopItemModel, stop: Boolean): Result<Unit> }
interface CreatePollWithOptionsEndpoint {
    suspend fun createPoll(
        teamId: String, creatorId: String, title: String, description: String, sticky: Boolean, options: List<String>,
    ): Result<Unit>
}
interface PollLoader { suspend fun load(pollId: String): Result<PollModel> }
interface PollStore {
    /**
     * items is List<Any>, so its element type is not checked here.
     */
    suspend fun updatePoll(
        item: ShopItemModel?, title: String, description: String, sticky: Boolean, lastEditAdminId: String, items: List<Any>,
    ): Result<Unit>
}
/**
 * Needs the id of the admin finishing the poll; the poll itself may be null.
 */
interface PollSource3 { suspend fun finishPoll(item: ShopItemModel?, adminId: String): Result<Unit> }
interface PollSource { suspend fun deletePoll(poll: ShopItemModel?): Result<Unit> }
interface TeamPollsLoader { suspend fun fetchTeamPolls(team: GolfTeam?): Result<List<PollModel>> }
interface PollOptionLoader { suspend fun load(poll: ShopItemModel): Result<List<PollOptionModel>> }
/**
 * A success may carry no voted option as null.
 */
interface VotedOptionSource { suspend fun loadVotedOption(poll: ShopItemModel): Result<PollOptionModel?> }
interface PollOptionApi { suspend fun savePollOptions(options: List<Any?>): Result<Unit> }
interface PollVoterDataSource { suspend fun getPollVoters(pollId: String): Result<List<UserModel>> }

// ---- Comments ----
interface PostCommentService { suspend fun loadPostComments(post: ClubModel): Result<List<PostCommentModel>> }
interface PollCommentsLoader { suspend fun fetchPollComments(poll: ShopItemModel?): Result<List<PostCommentModel>> }
/**
 * Returns the created comment model, as does CreateCommentOnPollEndpoint below.
 */
interface CreateCommentOnPostEndpoint { suspend fun addComment(target: ClubModel, comment: String): Result<PostCommentModel> }
interface CreateCommentOnPollEndpoint { suspend fun postComment(poll: ShopItemModel, comment: String): Result<PostCommentModel> }
interface CommentSource { suspend fun updateComment(commentId: String, comment: String): Result<Unit> }
/**
 * The comment is passed typed as LessonModel.
 */
interface PostCommentDeleter { suspend fun delete(comment: LessonModel): Result<Unit> }
