package app.course

import app.dto.ScorecardCourseSnapshot

/** Fetches the whole scorecard course catalog from the server. */
interface CourseListSource {
    /**
     * An empty catalog is still a success; failures come back in the Result.
     */
    suspend fun fetchAllCourses(): Result<List<ScorecardCourseSnapshot>>
}
