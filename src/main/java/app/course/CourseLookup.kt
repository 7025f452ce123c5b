package app.course

import app.dto.ScorecardCourseSnapshot

/** Resolves one scorecard course by its object id. */
interface CourseLookup {
    /**
     * Failures come back in the Result, never as a null course.
     */
    suspend fun findCourse(objectId: String): Result<ScorecardCourseSnapshot>
}
