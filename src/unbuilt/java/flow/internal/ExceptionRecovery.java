/*
 * Rethrows the given exception unless its expected field is the very same object as obj.
 */
package flow.internal;

public abstract class ExceptionRecovery {
    public static final void rethrowIfMismatch(RecoveryException recoveryException, Object obj) {
        if (recoveryException.expected != obj) {
            throw recoveryException;
        }
    }
}
