package app.course

import app.dto.ScorecardCourseSnapshot
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Resolves one course by id, falling back to the cached catalog, stamped with the caller's
 * favorite ids.
 */
class CachedCourseLookup(
    private val cache: CourseCatalogCache,
    private val query: CourseByIdQuery,
    private val favoriteCourseIds: FavoriteIdsSource,
    private val io: CoroutineDispatcher,
) : CourseLookup {

    override suspend fun findCourse(objectId: String): Result<ScorecardCourseSnapshot> = withContext(io) {
        val listed = query.fetchCourse(objectId)

        listed.onFailure { error ->
            // An unexpected failure resolves the course from the cached catalog when it holds it.
            if (!isExpectedFailure(error)) {
                // Favorites are loaded only when a cached course matches; with no cached catalog
                // or no match, the original failure is returned.
                return@withContext cache.getCatalog()
                    ?.courses
                    ?.firstOrNull { it.objectId == objectId }
                    ?.let { Result.success(it.copy(isFavorite = favoriteCourseIds.loadFavoriteIds().contains(it.objectId))) }
                    ?: listed
            }

            // Expected failures such as a gone course skip the cache and are reported as they are.
            return@withContext listed
        }

        val favorites = favoriteCourseIds.loadFavoriteIds()
        listed.map { it.copy(isFavorite = favorites.contains(it.objectId)) }
    }
}
