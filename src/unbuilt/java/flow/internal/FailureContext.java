package flow.internal;

import kotlin.jvm.functions.Function2;
import kotlin.coroutines.CoroutineContext;

/**
 * Carries a failure next to a context. Every operation delegates to the wrapped context, so
 * results of fold, get, minusKey and plus never include failure.
 */
public final class FailureContext implements CoroutineContext {
    private final CoroutineContext context;
    public final Throwable failure;

    public FailureContext(Throwable th, CoroutineContext context) {
        this.context = context;
        this.failure = th;
    }

    @Override
    public Object fold(Object r, Function2 function2) {
        return this.context.fold(r, function2);
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key key) {
        return this.context.minusKey(key);
    }

    @Override
    public CoroutineContext.Element get(CoroutineContext.Key key) {
        return this.context.get(key);
    }

    @Override
    public CoroutineContext plus(CoroutineContext other) {
        return this.context.plus(other);
    }
}
