package app.game

/**
 * Facade over GolfApi: every call forwards to one injected endpoint and returns its Result
 * unchanged, so errors and caching behaviour come from the endpoints, not from this class.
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

    override suspend fun fetchSingleGame(gameId: String, forceRefresh: Boolean): Result<GolfGame?> =
        fetchSingleGameEndpoint.fetch(gameId, forceRefresh)

    /**
     * Live fetch always uses AllGames; there is no course-filtered variant of the server call
     * here.
     */
    override suspend fun fetchScores(): Result<List<ServerGolfScore>?> =
        fetchScores.fetch(CourseFilter.AllGames)

    /**
     * Unfiltered and AllGames are distinct filters; this override and fetchAllGamesSnapshot differ
     * only in which one they pass to the same source.
     */
    override suspend fun fetchScoresSnapshot(): Result<List<StoredGolfScore>?> =
        fetchScoresSnapshot.fetch(CourseFilter.Unfiltered)

    override suspend fun fetchAllGamesSnapshot(): Result<List<StoredGolfScore>?> =
        fetchScoresSnapshot.fetch(CourseFilter.AllGames)

    /**
     * Not part of GolfApi; getCourse reaches it after turning an id into a CourseRef.
     */
    suspend fun fetchScoresSnapshot(course: CourseRef): Result<List<StoredGolfScore>?> =
        fetchScoresSnapshot.fetch(CourseFilter.ByCourse(course))

    /**
     * Mutating calls return the updated score list from their endpoint rather than Unit.
     */
    override suspend fun deleteGameById(gameId: String, forceRefresh: Boolean): Result<List<ServerGolfScore>?> =
        deleteGameByIdEndpoint.delete(gameId, forceRefresh)

    override suspend fun setPlayerNote(gameId: String, holeIndex: Int, note: String): Result<List<ServerGolfScore>?> =
        setPlayerNoteEndpoint.set(gameId, holeIndex, note)
    override suspend fun setFavoriteGame(gameId: String, isFavorite: Boolean): Result<List<ServerGolfScore>?> =
        setFavoriteGameEndpoint.set(gameId, isFavorite)
    override suspend fun submitCaddyFeedback(gameId: String, feedback: String, rating: Float): Result<List<ServerGolfScore>?> =
        submitCaddyFeedbackEndpoint.submit(gameId, feedback, rating)

    override suspend fun fetchSingleGameSnapshot(gameId: String, forceRefresh: Boolean): Result<GolfGame?> =
        fetchSingleGameSnapshotEndpoint.fetch(gameId, forceRefresh)

    /**
     * Returns null when the factory yields null; no fetch happens here.
     */
    override fun gameReference(gameObjectId: String): GolfGameRef? =
        gameReferenceFactory.create(gameObjectId)

    // Resolves the course reference and fetches the score snapshot filtered by that course.
    override suspend fun getCourse(courseId: String): Result<List<StoredGolfScore>?> =
        fetchScoresSnapshot(courseReferenceFactory.create(courseId))

    /**
     * Return type is inferred from the endpoint's link call.
     */
    override suspend fun linkUserAccount(gameObjectId: String, phoneId: String, playerIndex: Int) =
        linkUserAccountToGameEndpoint.link(gameObjectId, phoneId, playerIndex)

    override suspend fun cancelLinkUserAccount(gameObjectId: String, phoneId: String) =
        cancelLinkUserAccountToGameEndpoint.cancel(gameObjectId, phoneId)
}
