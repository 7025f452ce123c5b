/*
 * Sealed exception hierarchy; WrappedException carries another failure as its cause.
 */
package app.course3

sealed class CourseException(
    message: String? = null,
    cause: Throwable? = null,
) : Exception(message, cause) {
    class WrappedException(cause: Throwable) : CourseException(cause = cause)
}
