package app.course

import app.dto.ScorecardCourseSnapshot

/** Loads the scorecard course catalog; a forced refresh goes to the server. */
interface CourseLoader {
    /**
     * With forceRefresh false, the catalog need not come from the server.
     */
    suspend fun loadCourse(forceRefresh: Boolean): Result<List<ScorecardCourseSnapshot>>
}
