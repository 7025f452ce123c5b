package app.course

import app.dto.ScorecardCourseSnapshot

/** Whether the failure is a normal outcome (see [CourseException.isExpected]) rather than a defect. */
fun isExpectedFailure(error: Throwable): Boolean = error.toCourseError().isExpected()

/**
 * Whether a failed load may succeed when tried again: only a wrapped thrown error (network, server)
 * is; an expected outcome or a paging failure is not. A success (null) is never retried.
 */
fun isRetryable(error: Throwable?): Boolean =
    error != null && error.toCourseError() is CourseException.WrappedCauseException

/** The courses with isFavorite set from the given favorite ids, in the same order. */
fun withFavorites(courses: List<ScorecardCourseSnapshot>, favoriteIds: Set<String>): List<ScorecardCourseSnapshot> =
    courses.map { it.copy(isFavorite = favoriteIds.contains(it.objectId)) }
