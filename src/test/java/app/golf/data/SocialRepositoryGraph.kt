/*
 * Builders and helpers for Robolectric tests against SocialRepository. The repository reports
 * through callbacks, and await turns each callback into a return value by pumping the main looper.
 * signUp and logIn switch the current Parse user, and createTeam acts for whoever is signed in, so
 * callers have to sign up first. teamOfTwo switches users several times and finishes with the
 * captain signed in.
 */
package app.golf.data

import com.parse.ParseUser
import kotlinx.coroutines.Dispatchers
import org.robolectric.shadows.ShadowLooper
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel
import tw.com.welnenix.android.infrastructure.parseobject.UserModel

/** SocialRepository built from the in-tree endpoints as the app's graph builds it. */
fun socialRepository(): SocialRepository {
    // Every data source shares the IO dispatcher for its work.
    val io = Dispatchers.IO
    return SocialRepository(
        TeamRecordLoader(io), ParseTeamDataSource(io), JoinTeamRepository(io), TeamSearchRepository(io),
        TeamPlayerRepository3(io), GolfTeamPinRepository(io), InvitationResponder(io), CancelJoinRequestSource(io),
        JoinRequestReminder(io), TeamPhotoSaver(io), TeamPlayerDeleter(io), PasswordVerifier(io), TeamPlayerLoader(io),
        TeamPlayersRepository(io), TeamSaveStore(io), TeamFetchSource(io), JoinRequestResponder(io),
        ParseUserDataSource(io), UserDataSource(io), UserRepository2(io), TeamMemberPinner2(io),
        TeamPlayerQueryRepository(io), TeamPlayerQueryStore(io), GolfTeamPlayerSource(io),
        PendingApplicationsLoader(io), PostDataSource(io), PollDataSource(io), TeamPostRepository(io),
        PollListRepository(io), PollVoterRepository(io), PostRepository(io), PostUpdater(io), PostFetcher(io),
        PollFetcher(io), PollRepository3(io), PollRepository(io), PostCommentRepository(io), PollCommentRepository(io),
        PostCommentRepository2(io), PostCommentSaver(io), CommentUpdater(io), PostCommentDeleter2(io),
        PostReadPlayerSource(io), PollSource2(io), PollOptionLoader2(io), VotedOptionLoader(io), PollOptionSaver(io),
        PollRepository2(io), TournamentRepository2(io), TeamTournamentSource2(io), TournamentFetcher(io),
        TournamentSaver(io), TeamTournamentRepository(io), GameSaveStore(io), GameSaver(io), GameDeleter2(io),
        GameRepository(io), GameDataSource(io), TournamentCreator(io), TournamentSaveSource(io),
        TournamentRepository(io), TournamentPrizeRepository(io), TeamTournamentPrizeStore(io),
        TournamentPostRepository(io), PostEditRepository(io), ParseGameDataSource(io),
        ParseTeamTournamentDataSource(io), PlayerHandicapRepository(io), TeamPlayerLoader2(io),
        ScoreCardDataSource(io), HandicapRepository(io), HandicapRepository2(io), HandicapSaver(io),
        GolfTeamGameRepository(io), TeamPlayerRemovalStore(io), HandicapDeleter(io),
    )
}

/** A new team of the signed-in user, created as the create-team screen creates it. */
fun createTeam(repo: SocialRepository, name: String): GolfTeamModel {
    // The callback's team and error are packed into a pair so that one await can return both.
    val (team, error) = await<Pair<GolfTeamModel?, Throwable?>> { done -> repo.createTeam(name, null) { t, e -> done(t to e) } }
    org.junit.Assert.assertNull(error)
    return team!!
}

/**
 * A sentinel distinct from null, so a callback that delivers null (for example, no error) still
 * counts as having arrived.
 */
private val NONE = Any()

/** Waits on the main looper (where the repository calls back) for the callback's arguments. */
fun <T> await(call: ((T) -> Unit) -> Unit): T {
    var result: Any? = NONE
    call { result = it }
    // Up to 400 rounds with 25 ms sleeps, which gives the callback about ten seconds.
    for (i in 0 until 400) {
        // Runs the tasks posted to the main looper, which is where the repository's callbacks are
        // delivered.
        ShadowLooper.idleMainLooper()
        if (result !== NONE) {
            @Suppress("UNCHECKED_CAST")
            return result as T
        }
        Thread.sleep(25)
    }
    throw AssertionError("no callback")
}

fun signUp(prefix: String): UserModel {
    // The nanoTime suffix makes each username unique on the shared server, while realName keeps
    // the plain prefix.
    val name = prefix + "-" + System.nanoTime()
    UserModel().apply {
        username = name
        // logIn signs in with this same password.
        setPassword("pw")
        email = "$name@example.com"
        realName = prefix
        signUp()
    }
    // Logging in again returns the user typed as UserModel.
    return logIn(name)
}

fun logIn(name: String): UserModel {
    ParseUser.logOut()
    // The cast holds only if the SDK returns UserModel instances for users.
    return ParseUser.logIn(name, "pw") as UserModel
}

/** A team of a captain and an accepted member, the captain signed in; players keyed by user id. */
class TeamOfTwo(
    val team: GolfTeamModel,
    val captain: UserModel,
    val member: UserModel,
    val players: Map<String, GolfTeamPlayerModel>,
)

fun teamOfTwo(repo: SocialRepository, name: String): TeamOfTwo {
    val captain = signUp("captain")
    /**
     * The name gets a nanoTime suffix so that repeated runs don't collide.
     */
    val team = await<GolfTeamModel?> { done -> repo.createTeam(name + " " + System.nanoTime(), null) { t, _ -> done(t) } }!!
    val member = signUp("member")
    /**
     * Called as the member; the player row returned is the one the captain then accepts.
     */
    val request = await<GolfTeamPlayerModel?> { done -> repo.fetchPlayer(team.objectId) { p, _ -> done(p) } }!!
    /**
     * Signing back in as the captain is needed because setPlayerStatus is answered as the captain.
     */
    logIn(captain.username)
    await<Throwable?> { done -> repo.setPlayerStatus(request.objectId, true, null) { done(it) } }
    /**
     * associateBy keys each player by user id; if two rows shared a user, the last one would win.
     */
    val players = await<List<*>?> { done -> repo.fetchFilteredTeamPlayers(team.objectId, true, true, false) { l, _ -> done(l) } }!!
        .map { it as GolfTeamPlayerModel }.associateBy { it.user.objectId }
    return TeamOfTwo(team, captain, member, players)
}
