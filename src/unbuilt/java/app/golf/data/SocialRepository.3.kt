package app.golf.data

import app.dto.BulletinLastEditDto
import app.dto.HandicapModel
import app.dto.MemberScoreHistoryDto
import app.dto.ObjectIds
import app.dto.TeamHandicapRowDto
import app.dto.TournamentGamesDto
import app.dto.UserDto
import app.dto.UserProfile
import app.game.GameMapper
import cache.PlayerCache
import com.parse.ParseException
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamHandicapModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamTournamentModel
import tw.com.welnenix.android.infrastructure.parseobject.PollModel
import tw.com.welnenix.android.infrastructure.parseobject.PollOptionModel
import tw.com.welnenix.android.infrastructure.parseobject.PostModel
import tw.com.welnenix.android.infrastructure.parseobject.UserModel

/**
 * SocialRepository gives access to team, team-player, tournament, poll and post data.
 * Results are delivered through the callback interfaces declared below.
 */
class SocialRepository(
    private val teamApi: TeamApi,
    private val teamApi2: TeamApi2,
    private val teamApi3: TeamApi3,
    private val teamApi4: TeamApi4,
    private val teamApi5: TeamApi5,
    private val teamApi6: TeamApi6,
    private val teamApi7: TeamApi7,
    private val teamApi8: TeamApi8,
    private val teamApi9: TeamApi9,
    private val teamApi10: TeamApi10,
    private val teamTournamentPlayerApi: TeamTournamentPlayerApi,
    private val pollCommentApi: PollCommentApi,
    private val postCommentApi: PostCommentApi,
    private val teamTournamentGroupApi: TeamTournamentGroupApi,
    private val teamTournamentGameApi: TeamTournamentGameApi,
    private val monoApi: app.mono.MonoApi,
    private val teamApi11: TeamApi11,
    private val teamApi12: TeamApi12,
    private val teamApi13: TeamApi13,
    private val authorApi: AuthorApi,
    private val teamPlayerQueryApi: TeamPlayerQueryApi,
    private val teamApi14: TeamApi14,
    private val teamApi15: TeamApi15,
    private val teamApi16: TeamApi16,
    private val teamApi17: TeamApi17,
    private val teamApi18: TeamApi18,
    private val teamApi19: TeamApi19,
    private val slotApi19: SlotApi19,
    private val teamApi20: TeamApi20,
    private val teamApi21: TeamApi21,
    private val teamApi22: TeamApi22,
    private val teamApi23: TeamApi23,
    private val teamApi24: TeamApi24,
    private val teamTournamentCompleteApi: TeamTournamentCompleteApi,
    private val teamApi25: TeamApi25,
    private val gameApi: GameApi,
    private val gameApiService: GameApiService,
    private val handicapRepoApi: HandicapRepoApi,
    private val teamApi26: TeamApi26,
    private val teamApi27: TeamApi27,
    private val teamApi28: TeamApi28,
    private val teamApi29: TeamApi29,
    private val teamApi30: TeamApi30,
    private val teamApi31: TeamApi31,
    private val teamApi32: TeamApi32,
    private val teamApi33: TeamApi33,
    private val teamApi35: TeamApi35,
    private val golfTeamPlayerApi: GolfTeamPlayerApi,
    private val teamApi36: TeamApi36,
    private val teamPollServiceApi: TeamPollServiceApi,
    private val teamApi37: TeamApi37,
    private val teamApi38: TeamApi38,
    private val teamApi39: TeamApi39,
    private val teamApi40: TeamApi40,
    private val teamApi41: TeamApi41,
    private val teamPollServiceApi2: TeamPollServiceApi2,
    private val teamApi43: TeamApi43,
    private val userPreferencesApi: UserPreferencesApi,
    private val handicapApi: HandicapApi,
    private val scoreHistoryApi: ScoreHistoryApi,
    private val fetchTeamWithOfficers: FetchTeamWithOfficers,
    private val fetchTournamentBasic: FetchTournamentBasic,
    private val fetchTournamentById: FetchTournamentById,
    private val scope: CoroutineScope
) {

    /** Callback for a handicap result. */
    fun interface ObjectCallback {
        fun onResult(result: HandicapModel?, error: Throwable?)
    }

    /** Callback for a boolean result. */
    fun interface BooleanCallback {
        fun onResult(result: Boolean, error: Throwable?)
    }

    /** Callback for a bulletin last-edit result. */
    fun interface ItemCallback {
        fun onResult(result: BulletinLastEditDto?, error: Throwable?)
    }

    /** Callback for operations that report only an error. */
    fun interface ErrorCallback {
        /**
         * Here a null error means the operation succeeded.
         */
        fun onResult(error: Throwable?)
    }

    /** Callback for a list result. */
    fun interface CommentListCallback {
        fun onResult(result: List<String?>?, error: Throwable?)
    }

    /** Callback for a player's score history result. */
    fun interface PlayerRecordCallback {
        fun onResult(result: MemberScoreHistoryDto?, error: Throwable?)
    }

    /** Callback for a poll result. */
    fun interface PollCallback {
        fun onResult(result: PollModel?, error: Throwable?)
    }

    /** Callback for a poll option result. */
    fun interface PollOptionCallback {
        fun onResult(result: PollOptionModel?, error: Throwable?)
    }

    /** Callback for a list result. */
    fun interface CommentListCallback2 {
        fun onResult(result: List<String?>?, error: Throwable?)
    }

    /** Callback for a post result. */
    fun interface PostCallback {
        fun onResult(result: PostModel?, error: Throwable?)
    }

    /** Callback for a list result. */
    fun interface GroupListCallback {
        fun onResult(result: List<String?>?, error: Throwable?)
    }

    /** Callback for a golf team result. */
    fun interface GolfTeamCallback {
        fun onResult(result: GolfTeamModel?, error: Throwable?)
    }

    // The result is an untyped list. cachePlayersAndNotify passes it a List<String?> of players.
    fun interface GameListCallback {
        fun onResult(result: List<*>?, error: Throwable?)
    }

    /** Callback for a team player result. */
    fun interface TeamPlayerCallback {
        fun onResult(result: GolfTeamPlayerModel?, error: Throwable?)
    }

    /** Callback for a tournament result. */
    fun interface TournamentCallback {
        fun onResult(result: GolfTeamTournamentModel?, error: Throwable?)
    }

    /** Callback for a list result. */
    fun interface PollListCallback {
        fun onResult(result: List<String?>?, error: Throwable?)
    }

    /** Callback for a user profile result. */
    fun interface AuthorCallback {
        fun onResult(result: UserProfile?, error: Throwable?)
    }

    /** Callback for team handicap list results. */
    fun interface ResultListCallback {
        fun onResult(result: List<TeamHandicapRowDto?>?, error: Throwable?)
    }

    /** Maps a team handicap record to its row DTO. */
    private fun toHandicap(model: GolfTeamHandicapModel): TeamHandicapRowDto {
        // Each field is copied straight from the model. The player's user id is null when either
        // the player or its user is missing.
        val handicap = model.getHandicap()
        val validFrom = model.getValidFrom()
        val player = model.getPlayer()
        return TeamHandicapRowDto(handicap, validFrom, player?.getUser()?.getObjectId())
    }

    /** Maps a team tournament to its games summary. */
    private fun toTournamentGames(model: GolfTeamTournamentModel): TournamentGamesDto {
        // The course name is null when the tournament has no course. The games list is built by
        // GameMapper.mapGames from the model's games.
        return TournamentGamesDto(
            ObjectIds.of(model), model.getTournamentDate(), model.getCourse()?.getCourseName(),
            GameMapper.mapGames(model.getGames())
        )
    }

    /** Loads a team by id — GolfTeamCallback pattern. */
    fun loadTeam(teamId: String, callback: GolfTeamCallback) {
        // The fetch and the callback both run in a coroutine launched on the injected scope. The
        // callback therefore runs on that scope's dispatcher, not necessarily on the caller's
        // thread, and it never runs if the scope is cancelled first.
        scope.launch {
            val r = fetchTeamWithOfficers.fetch(teamId)
            if (r.isSuccess) {
                // A successful fetch whose value is not a GolfTeamModel reaches the callback as
                // (null, null), a null result with no error. Callers must handle that case as well
                // as the error case.
                callback.onResult(r.getOrNull() as? GolfTeamModel, null)
            } else {
                callback.onResult(null, r.exceptionOrNull())
            }
        }
    }

    /** Loads a tournament by id — TournamentCallback pattern. */
    fun loadTournament(tournamentId: String, callback: TournamentCallback) {
        scope.launch {
            val r = fetchTournamentBasic.fetch(tournamentId)
            if (r.isSuccess) {
                // A result of the wrong type arrives as (null, null) here too, not as an error.
                callback.onResult(r.getOrNull() as? GolfTeamTournamentModel, null)
            } else {
                callback.onResult(null, r.exceptionOrNull())
            }
        }
    }

    /** Loads a tournament by id — TournamentCallback pattern. */
    fun loadTournamentDetail(tournamentId: String, callback: TournamentCallback) {
        // Same shape as loadTournament but backed by fetchTournamentById rather than
        // fetchTournamentBasic. Both deliver through TournamentCallback with the same null
        // handling.
        scope.launch {
            val r = fetchTournamentById.fetch(tournamentId)
            if (r.isSuccess) {
                callback.onResult(r.getOrNull() as? GolfTeamTournamentModel, null)
            } else {
                callback.onResult(null, r.exceptionOrNull())
            }
        }
    }

    companion object {
        /**
         * Reports a UserDto only when error is null; a null real name becomes an empty string so
         * the DTO never carries a null name. On failure the callback gets a null result and the
         * ParseException.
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
         * Unlike onUserLoaded, the failure path still delivers a BulletinLastEditDto holding the
         * last-edit date, with only the editor name left null. Callers must check the error and
         * cannot treat a non-null result as success.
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
         * The player list goes into PlayerCache only on success, so a failed load never replaces
         * an entry already cached under cacheKey. The cache is written before the callback runs,
         * so code in the callback that reads the cache sees the new list.
         */
        private fun cachePlayersAndNotify(
            cacheKey: String?, callback: GameListCallback, players: List<String?>, error: Throwable?
        ) {
            if (error == null) {
                PlayerCache.getInstance().put(cacheKey, players)
                callback.onResult(players, null)
            } else {
                callback.onResult(null, error)
            }
        }
    }
}
