package app.game

/** Keeps fetched games in the local "MyScores" pin. */
interface ScorePinGateway {
    /**
     * objects are the fetched games, typed as Any; a failure to pin comes back as a failed Result.
     */
    suspend fun pinScores(objects: List<Any>): Result<Unit>
}
