package app.course

import app.dto.ScorecardCourseSnapshot
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Loads the course catalog through [CourseCatalogCache], retrying retryable failures of
 * [CourseListSource], and marks the caller's favorite courses.
 */
class RetryingCourseLoader(
    private val cache: CourseCatalogCache,
    private val query: CourseListSource,
    private val favoriteCourseIds: FavoriteIdsSource,
    private val io: CoroutineDispatcher,
) : CourseLoader {

    private suspend fun fetchWithRetry(): Result<List<ScorecardCourseSnapshot>> {
        var attempt = 1
        var result = query.fetchAllCourses()
        // With MAX_ATTEMPTS 3, at most three fetches run; a success or non-retryable failure stops
        // early.
        while (attempt < MAX_ATTEMPTS && isRetryable(result.exceptionOrNull())) {
            attempt++
            result = query.fetchAllCourses()
        }
        return result
    }

    override suspend fun loadCourse(forceRefresh: Boolean): Result<List<ScorecardCourseSnapshot>> = withContext(io) {
        val cached = cache.getCatalog()
        // A forced refresh skips even a fresh cached catalog.
        if (!forceRefresh && cached != null && cached.isFresh) {
            return@withContext Result.success(withFavorites(cached.courses, favoriteCourseIds.loadFavoriteIds()))
        }

        // Concurrent loads share one fetch through the cache, so retries run once per load, not
        // per caller.
        val refreshed = cache.getOrStartLoad(::fetchWithRetry)
        refreshed.fold(
            onSuccess = { Result.success(withFavorites(it, favoriteCourseIds.loadFavoriteIds())) },
            onFailure = { error ->
                // A forced refresh or an expected failure is reported as is; otherwise the cached
                // catalog stands in for the failed load.
                val fallback = cached ?: cache.getCatalog()
                if (forceRefresh || fallback == null || isExpectedFailure(error)) {
                    refreshed
                } else {
                    Result.success(withFavorites(fallback.courses, favoriteCourseIds.loadFavoriteIds()))
                }
            },
        )
    }

    private companion object {
        const val MAX_ATTEMPTS = 3
    }
}
