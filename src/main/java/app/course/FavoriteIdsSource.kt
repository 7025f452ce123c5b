package app.course

/** The object ids of the current user's favorite courses. */
interface FavoriteIdsSource {
    /**
     * Not a Result; withFavorites marks a course only when its objectId is in this set.
     */
    suspend fun loadFavoriteIds(): Set<String>
}
