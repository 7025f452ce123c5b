package app.course

/**
 * The exceptions the course feature reports as failed [Result]s.
 *
 * See [isExpected] for the outcomes that count as normal rather than as defects.
 */
sealed class CourseException private constructor(message: String? = null, cause: Throwable? = null) : Exception(message, cause) {

    /**
     * Whether this failure is a normal outcome rather than a defect.
     */
    fun isExpected(): Boolean = when (this) {
        is NoScorecardException,
        is CourseGoneException,
        is WrappedFailureException -> true

        is MessageException,
        is WrappedCauseException -> false
    }

    /** A failure described only by its message. */
    class MessageException(message: String) : CourseException(message)

    /** The course has no usable scorecard data. */
    class NoScorecardException(courseId: String) : CourseException("course $courseId has no usable scorecard data")

    /** The course no longer exists on the server. */
    class CourseGoneException(courseId: String) : CourseException("course $courseId no longer exists on the server")

    /** A wrapped throwable that is not an expected outcome. */
    class WrappedCauseException(cause: Throwable) : CourseException(cause.localizedMessage, cause)

    /** A wrapped throwable that counts as an expected outcome. */
    class WrappedFailureException(cause: Throwable) : CourseException(cause.localizedMessage, cause)
}
