package flow.internal;

import continuations.AppContext;
import continuations.Continuation;
import support.ScopeCoroutine;

final class ScopedFlowCatchingCoroutine extends ScopeCoroutine {
    public ScopedFlowCatchingCoroutine(AppContext context, Continuation continuation) {
        super(context, continuation);
    }

    // Cancellation of a scoped-flow child counts as handled.
    @Override
    public boolean catchException(Throwable th) {
        // Any other throwable counts as handled only when handleException accepts it.
        return ((th instanceof ScopedFlowCancellationException) || handleException(th)) ? true : false;
    }
}
