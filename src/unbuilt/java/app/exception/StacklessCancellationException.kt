package app.exception

import java.util.concurrent.CancellationException

/**
 * Cancellation exception that takes its stack trace from StackTraceHelper instead of capturing one.
 */
abstract class StacklessCancellationException(message: String? = null) : CancellationException(message) {
    /**
     * Replaces the captured trace with the helper's trace, so no stack walk happens when the
     * exception is constructed.
     */
    override fun fillInStackTrace(): Throwable {
        stackTrace = StackTraceHelper.get()
        return this
    }
}
