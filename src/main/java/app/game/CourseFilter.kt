/*
 * Closed set of filters: all games, one course, or unfiltered.
 */
package app.game

import app.dto.CourseModel2

sealed interface CourseFilter {
    object AllGames : CourseFilter
    data class ByCourse(val course: CourseModel2) : CourseFilter
    object Unfiltered : CourseFilter
}
