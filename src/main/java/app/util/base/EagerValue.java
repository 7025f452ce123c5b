/*
 * Holds a value fixed at construction and always reports itself as initialized.
 */
package app.util.base;

import java.io.Serializable;

// Eager initialization wrapper that holds an already-initialized value
public final class EagerValue implements LazyValue, Serializable {
    private final Object value;

    public EagerValue(Object value) {
        this.value = value;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public boolean isInitialized() {
        return true;
    }

    @Override
    public String toString() {
        // String.valueOf prints a null value as the text null instead of throwing.
        return String.valueOf(getValue());
    }
}
