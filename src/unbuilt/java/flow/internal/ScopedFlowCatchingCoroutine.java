/*
 * Scope coroutine whose exception handling treats scoped-flow cancellation as caught without
 * further work.
 */
package flow.internal;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.internal.ScopeCoroutine;

final class ScopedFlowCatchingCoroutine extends ScopeCoroutine {
    public ScopedFlowCatchingCoroutine(CoroutineContext context, Continuation continuation) {
        super(context, continuation);
    }

    // Cancellation of a scoped-flow child counts as handled.
    @Override
    public boolean catchException(Throwable th) {
        // For any other throwable the answer is whatever handleException returns; handleException
        // is not called for the cancellation type.
        return ((th instanceof ScopedFlowCancellationException) || handleException(th)) ? true : false;
    }
}
