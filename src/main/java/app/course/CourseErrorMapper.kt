/*
 * Turns any throwable into a CourseException. Existing ones pass through unchanged, a missing
 * Parse object becomes CourseGoneException, an invalid session is wrapped as a failure, and
 * anything else is wrapped as a cause.
 */
package app.course

import com.parse.ParseException

/** Maps a thrown Parse/network exception to a typed [CourseException]. */
fun Throwable.toCourseError(courseId: String? = null): CourseException = when {
    this is CourseException -> this
    (this as? ParseException)?.code == ParseException.OBJECT_NOT_FOUND ->
        CourseException.CourseGoneException(courseId ?: "(unknown)")
    (this as? ParseException)?.code == ParseException.INVALID_SESSION_TOKEN ->
        CourseException.WrappedFailureException(this)
    else -> CourseException.WrappedCauseException(this)
}
