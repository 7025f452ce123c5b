/*
 * Error types returned by the scoring code; WrappedScoringException carries another exception as
 * its cause, with no message of its own.
 */
package app.game

sealed class ScoringException(message: String? = null, cause: Throwable? = null) : Exception(message, cause) {
    class NoScorecardDataException(courseId: String) :
        ScoringException("course $courseId has no usable scorecard data for the selected zones")

    class WrappedScoringException(cause: Throwable) : ScoringException(cause = cause)

    object NoUserException : ScoringException("no current user or empty objectId")
}
