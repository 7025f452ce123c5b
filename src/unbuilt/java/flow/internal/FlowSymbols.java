package flow.internal;

import kotlinx.coroutines.internal.Symbol;

/**
 * Shared named marker instances for null, uninitialized and done states.
 */
public abstract class FlowSymbols {
    public static final Symbol nullSymbol = new Symbol("NULL");
    public static final Symbol uninitializedSymbol = new Symbol("UNINITIALIZED");
    public static final Symbol doneSymbol = new Symbol("DONE");
}
