/*
 * Shared flow that holds a single Integer state, created with the given start value.
 */
package flow.internal;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.internal.AbstractSharedFlow;
import kotlinx.coroutines.flow.MutableStateFlow;

final class IntStateFlow extends AbstractSharedFlow implements MutableStateFlow {
    public IntStateFlow(int i) {
        super(1, Integer.MAX_VALUE, BufferOverflow.DROP_OLDEST);
        updateState(Integer.valueOf(i));
    }

    @Override
    public Integer getValue() {
        Integer currentValue;
        synchronized (this) {
            currentValue = ((Number) currentValue()).intValue();
        }
        return currentValue;
    }

    public final boolean addToValue(int i) {
        boolean updateState;
        synchronized (this) {
            // Reading and writing inside one lock keeps concurrent adds from losing updates
            // between synchronized callers. The sum wraps on overflow, e.g. Integer.MAX_VALUE + 1
            // gives Integer.MIN_VALUE. The method returns whatever updateState reports.
            updateState = updateState(Integer.valueOf(((Number) currentValue()).intValue() + i));
        }
        return updateState;
    }
}
