/*
 * Unchecked exception that may carry a message and needs no throws clause.
 */
package app.util.base;

public final class AppException extends RuntimeException {
    public AppException() { super(); }
    public AppException(String message) { super(message); }
}
