package flow.internal;

import continuations.AppContext;
import continuations.Continuation;
import continuations.EmptyContext;

/**
 * Singleton that drops every result it is resumed with, failures included.
 */
final class EmptyContinuation implements Continuation {
    public static final EmptyContinuation instance = new EmptyContinuation();
    private static final AppContext emptyContext = EmptyContext.INSTANCE;

    @Override
    public void resumeWith(Object obj) {
    }

    private EmptyContinuation() {
    }

    /**
     * Always the empty context.
     */
    @Override
    public AppContext getContext() {
        return emptyContext;
    }
}
