package app.course

import session.AppContextHolder
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * The favorite course ids of the current user. A missing user or a failed read yields an empty set.
 */
class UserFavoriteIds(private val io: CoroutineDispatcher) : FavoriteIdsSource {

    override suspend fun loadFavoriteIds(): Set<String> = withContext(io) {
        // Both a null user and a thrown read fall through to the empty set, so favorites never
        // fail a load.
        runCatching { AppContextHolder.currentUser()?.favoriteCoursesObjectIds }
            .getOrNull()
            ?: emptySet()
    }
}
