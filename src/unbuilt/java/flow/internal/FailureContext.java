package flow.internal;

import functions.Function2;
import continuations.AppContext;

/**
 * Carries a failure next to a context. Every operation delegates to the wrapped context, so
 * results of fold, get, minusKey and plus never include failure.
 */
public final class FailureContext implements AppContext {
    private final AppContext context;
    public final Throwable failure;

    public FailureContext(Throwable th, AppContext context) {
        this.context = context;
        this.failure = th;
    }

    @Override
    public Object fold(Object r, Function2 function2) {
        return this.context.fold(r, function2);
    }

    @Override
    public AppContext minusKey(AppContext.Key key) {
        return this.context.minusKey(key);
    }

    @Override
    public AppContext.Element get(AppContext.Key key) {
        return this.context.get(key);
    }

    @Override
    public AppContext plus(AppContext other) {
        return this.context.plus(other);
    }
}
