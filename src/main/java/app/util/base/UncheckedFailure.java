/*
 * Final unchecked exception with only the default constructor, so it carries no message.
 */
package app.util.base;

public final class UncheckedFailure extends RuntimeException {
}
