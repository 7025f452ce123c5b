/*
 * Closes a Closeable and does nothing when it is null. With no pending cause, any error from close
 * propagates. With a pending cause, the close error is attached to that cause through
 * AbstractEntity.addSuppressed instead, so the original failure is not lost.
 */
package app.io;

import app.util.base.AbstractEntity;

import java.io.Closeable;

public abstract class Closeables {
    public static final void closeQuietly(Closeable closeable, Throwable cause) {
        try {
            if (closeable != null) {
                if (cause == null) {
                    closeable.close();
                } else {
                    try {
                        closeable.close();
                    } catch (Throwable closeException) {
                        AbstractEntity.addSuppressed(cause, closeException);
                    }
                }
            }
        } catch (Throwable undeclared) {
            // Lets checked exceptions from close escape without a throws clause on this method.
            throw rethrowUnchecked(undeclared);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown unchanged. The
        // RuntimeException return type only lets callers write throw in front of the call.
        throw (T) thrown;
    }
}
