/*
 * Abstract subclass of BaseHolder that adds no members and cannot be instantiated directly.
 */
package app.util.base;

public abstract class AbstractHolder extends BaseHolder {
}
