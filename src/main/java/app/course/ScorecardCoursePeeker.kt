package app.course

/** The cached course catalog with the caller's favorites marked, or null when none is cached. */
interface ScorecardCoursePeeker {
    /**
     * Null means nothing is cached, which differs from an empty catalog.
     */
    suspend fun loadCoursesWithFavorites(): ScorecardCourseCatalog?
}
