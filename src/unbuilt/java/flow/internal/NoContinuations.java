package flow.internal;

import kotlin.coroutines.Continuation;

/**
 * Shared empty array of continuations.
 */
public abstract class NoContinuations {
    /**
     * Zero-length, so one shared instance can serve every caller.
     */
    public static final Continuation[] empty = new Continuation[0];
}
