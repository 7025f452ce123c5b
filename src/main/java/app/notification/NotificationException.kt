/*
 * Wraps lower-level failures, such as Parse errors, in one sealed exception type for notification
 * results.
 */
package app.notification

internal sealed class NotificationException(
    message: String? = null,
    cause: Throwable? = null
) : Exception(message, cause) {

    internal class CauseException(cause: Throwable) : NotificationException(cause = cause)
}
