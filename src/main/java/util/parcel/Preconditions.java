/*
 * Static helpers that always throw the named unchecked exception with the given message. The
 * Void-returning variants can stand where a value is expected, yet they never return normally.
 */
package util.parcel;

public abstract class Preconditions {
    public static final void failIllegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static final Void failIllegalArgumentNothing(String message) {
        throw new IllegalArgumentException(message);
    }

    public static final void failIllegalState(String message) {
        throw new IllegalStateException(message);
    }

    public static final Void failIllegalStateNothing(String message) {
        throw new IllegalStateException(message);
    }

    public static final void failIndexOutOfBounds(String message) {
        throw new IndexOutOfBoundsException(message);
    }
}
