/*
 * Unchecked exception with only the default constructor, so it carries no message.
 */
package app.util.base;

public class InternalException extends RuntimeException {
}
