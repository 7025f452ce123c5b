/*
 * ScoreGateway fulfils GolfApi by forwarding each call to one injected endpoint object and
 * returning that endpoint's result unchanged. Its only own logic is choosing a CourseFilter for
 * score and snapshot fetches, and, in getCourse, building a course reference before fetching. It
 * keeps no state beyond the constructor references, so calls need no particular order.
 */
package app.game

import app.dto.CourseModel2
import app.dto.GameSnapshot
import app.dto.RoundModel

/**
 * One snapshot source serves fetchScoresSnapshot, fetchAllGamesSnapshot, the course overload and
 * getCourse, each passing a different filter.
 */
class ScoreGateway(
    private val fetchScores: ScoresFetcher,
    private val fetchSingleGameEndpoint: SingleGameFetcher,
    private val deleteGameEndpoint: GameDeleter,
    private val linkUserAccountToGameEndpoint: GameLinkingSource,
    private val cancelLinkUserAccountToGameEndpoint: LinkCanceller,
    private val cacheScoresEndpoint: ScorePinGateway,
    private val saveGameEndpoint: GameSaver,
    private val setFavoriteGameEndpoint: FavoriteGameGateway,
    private val deleteGameByIdEndpoint: GameByIdDeleter,
    private val setPlayerNoteEndpoint: PlayerNoteGateway,
    private val submitCaddyFeedbackEndpoint: CaddyFeedbackSubmitter,
    private val fetchScoresSnapshot: ScoresSnapshotSource,
    private val fetchSingleGameSnapshotEndpoint: FetchGameSnapshot,
    private val gameReferenceFactory: GameReferenceCreator,
    private val courseReferenceFactory: CourseRefSource
) : GolfApi {

    override suspend fun fetchSingleGame(gameId: String, fromPin: Boolean): Result<RoundModel?> =
        fetchSingleGameEndpoint.fetchGame(gameId, fromPin)

    /**
     * Full round models always use CourseFilter.AllGames; there is no per-course variant for them
     * here.
     */
    override suspend fun fetchScores(): Result<List<RoundModel>?> =
        fetchScores.fetchScores(CourseFilter.AllGames)

    /**
     * Unfiltered and AllGames are distinct filter values, so this and fetchAllGamesSnapshot may
     * return different lists.
     */
    override suspend fun fetchScoresSnapshot(): Result<List<GameSnapshot>?> =
        fetchScoresSnapshot.loadScores(CourseFilter.Unfiltered)

    override suspend fun fetchAllGamesSnapshot(): Result<List<GameSnapshot>?> =
        fetchScoresSnapshot.loadScores(CourseFilter.AllGames)

    /**
     * Not an override, so callers typed as GolfApi reach it only through getCourse.
     */
    suspend fun fetchScoresSnapshot(course: CourseModel2): Result<List<GameSnapshot>?> =
        fetchScoresSnapshot.loadScores(CourseFilter.ByCourse(course))

    /**
     * The flag goes to deleteOrHideGame unchanged; this class adds no confirmation or check.
     */
    override suspend fun deleteGameById(gameId: String, delete: Boolean): Result<Unit> =
        deleteGameByIdEndpoint.deleteOrHideGame(gameId, delete)

    /**
     * Neither holeIndex nor a null note is checked here; both go to the endpoint as given.
     */
    override suspend fun setPlayerNote(gameId: String, holeIndex: Int, note: String?): Result<Unit> =
        setPlayerNoteEndpoint.setPlayerNote(gameId, holeIndex, note)
    override suspend fun setFavoriteGame(gameId: String, isFavorite: Boolean): Result<Unit> =
        setFavoriteGameEndpoint.setFavoriteGame(gameId, isFavorite)
    /**
     * Rating is not range-checked before forwarding.
     */
    override suspend fun submitCaddyFeedback(gameId: String, feedback: String, rating: Float): Result<Unit> =
        submitCaddyFeedbackEndpoint.saveFeedback(gameId, feedback, rating)

    override suspend fun fetchSingleGameSnapshot(gameId: String, fromPin: Boolean): Result<GameSnapshot?> =
        fetchSingleGameSnapshotEndpoint.fetchGame(gameId, fromPin)

    /**
     * No fetch happens here.
     */
    override fun gameReference(gameObjectId: String): RoundModel =
        gameReferenceFactory.createReference(gameObjectId)

    // Resolves the course reference and fetches the score snapshot filtered by that course.
    override suspend fun getCourse(courseId: String): Result<List<GameSnapshot>?> =
        fetchScoresSnapshot(courseReferenceFactory.createCourseRef(courseId))

    /**
     * The return type is inferred from linkUserToGame.
     */
    override suspend fun linkUserAccount(gameObjectId: String, phoneId: String, playerIndex: Int) =
        linkUserAccountToGameEndpoint.linkUserToGame(gameObjectId, phoneId, playerIndex)

    override suspend fun cancelLinkUserAccount(gameObjectId: String, phoneId: String) =
        cancelLinkUserAccountToGameEndpoint.cancelLinkedAccount(gameObjectId, phoneId)
}
