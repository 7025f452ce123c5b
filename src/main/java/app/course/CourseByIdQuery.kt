package app.course

import app.dto.ScorecardCourseSnapshot

/** Fetches one course from the server by its object id. */
interface CourseByIdQuery {
    /**
     * Failure comes back in the Result rather than as a thrown exception.
     */
    suspend fun fetchCourse(id: String): Result<ScorecardCourseSnapshot>
}
