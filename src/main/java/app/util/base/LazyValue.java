package app.util.base;

/**
 * Interface for lazy initialization pattern.
 * Represents a value that can be deferred until first access.
 */
public interface LazyValue {
    /**
     * Implementations decide when the value is produced and whether it is shared.
     */
    Object getValue();
    boolean isInitialized();
}
