/*
 * Returns one shared zero-length stack trace array on every call instead of allocating a new one.
 */
package util.parcel;

public abstract class StackTraces {
    private static final StackTraceElement[] EMPTY_STACK_TRACE = new StackTraceElement[0];

    public static final StackTraceElement[] getEmptyStackTrace() {
        return EMPTY_STACK_TRACE;
    }
}
