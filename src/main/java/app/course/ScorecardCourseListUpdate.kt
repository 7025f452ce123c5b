/*
 * One stage of a course-list load: the courses so far and the load state.
 */
package app.course

import app.dto.ScorecardCourseSnapshot

data class ScorecardCourseListUpdate(
    val courses: List<ScorecardCourseSnapshot>?,
    val status: LoadState
)
