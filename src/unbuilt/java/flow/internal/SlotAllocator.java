package flow.internal;

import kotlin.coroutines.Continuation;

/**
 * Pairs a test, accepts, with a lookup, slotsFor, that returns continuations for an object.
 */
public abstract class SlotAllocator {
    public abstract boolean accepts(Object obj);

    public abstract Continuation[] slotsFor(Object obj);
}
