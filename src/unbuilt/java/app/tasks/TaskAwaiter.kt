package app.tasks

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Passes no token source, so cancelling the awaiting coroutine stops the wait but never cancels
 * the task itself.
 */
suspend fun <T> Task<T>.await() : T = awaitInternal(null)

/**
 * Awaits for completion of the task without blocking a thread.
 *
 * This suspending function is cancellable.
 * If the [Job] of the current coroutine is cancelled or completed while this suspending function
 * is waiting, this function stops waiting for the completion stage and immediately resumes with
 * [CancellationException].
 *
 * @throws CancellationException if the task is cancelled.
 * @throws Throwable the exception the task failed with.
 */
private suspend fun <T> Task<T>.awaitInternal(source: CancellationTokenSource?) : T {
    // Fast path if already completed
    if (isComplete) {
        // The exception is checked before isCanceled, so a failed task rethrows its own exception
        // instead of a CancellationException.
        val e = exception
        return if (e == null) {
            if (isCanceled) {
                throw CancellationException("Task $this was cancelled normally.")
            } else {
                @Suppress("UNCHECKED_CAST")
                result as T
            }
        } else {
            throw e
        }
    }

    // Reached only when the task was incomplete at the check above; the listener then resumes the
    // continuation exactly once.
    return suspendCancellableCoroutine { cont ->
        addOnCompleteListener(
            ImmediateExecutor,
            OnCompleteListener {
                val e = it.exception
                if (e == null) {
                    if (it.isCanceled) {
                        // A cancelled task cancels the continuation, so the caller sees
                        // CancellationException, matching the fast path.
                        cont.cancel(null)
                    } else {
                        @Suppress("UNCHECKED_CAST")
                        cont.resume(it.result as T)
                    }
                } else {
                    cont.resumeWithException(e)
                }
            }
        )

        // Only when a token source is given does cancelling the coroutine also cancel the
        // underlying task.
        source?.let { tokenSource ->
            cont.invokeOnCancellation {
                tokenSource.cancel()
            }
        }
    }
}
