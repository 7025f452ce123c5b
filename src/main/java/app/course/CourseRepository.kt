package app.course

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Scorecard course catalog: loads it from [CourseCatalogCache] and overlays the current
 * favorite course ids on its courses. Runs on the [io] dispatcher.
 */
class CourseRepository(
    private val cache: CourseCatalogCache,
    private val favoriteCourseIds: FavoriteIdsSource,
    private val io: CoroutineDispatcher,
) : ScorecardCoursePeeker {

    override suspend fun loadCoursesWithFavorites(): ScorecardCourseCatalog? =
        withContext(io) {
            // With no cached catalog this returns null without reading favorites.
            val catalog = cache.getCatalog() ?: return@withContext null
            val favorites = favoriteCourseIds.loadFavoriteIds()
            // copy keeps the other catalog fields; only the course list gains the favorite
            // overlay.
            catalog.copy(courses = withFavorites(catalog.courses, favorites))
        }
}
