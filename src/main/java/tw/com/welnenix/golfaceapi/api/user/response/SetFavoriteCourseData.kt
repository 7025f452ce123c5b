/*
 * Holds a favorite-course payload with a single flag that, unlike the other payload fields here,
 * cannot be null.
 */
package tw.com.welnenix.golfaceapi.api.user.response

data class SetFavoriteCourseData(
    val isFavorite: Boolean
)
