/*
 * Passes each value to the delegate collector. When the delegate returns the suspended marker,
 * that marker is returned so the caller suspends; any other result is replaced by the Unit value.
 */
package flow.internal;

import app.util.base.UnitValue;
import coroutines.CoroutineIntrinsics;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.FlowCollector;
import kotlin.coroutines.Continuation;

public final class ForwardingCollector implements FlowCollector {
    private final FlowCollector delegate;

    public ForwardingCollector(FlowCollector collectorDelegate) {
        this.delegate = collectorDelegate;
    }

    @Override
    public Object emit(Object obj, Continuation continuation) {
        Object emit = this.delegate.emit(obj, continuation);
        if (emit == CoroutineIntrinsics.getSuspendedMarker()) {
            return emit;
        }
        return UnitValue.INSTANCE;
    }
}
