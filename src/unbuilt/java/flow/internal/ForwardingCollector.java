package flow.internal;

import app.util.base.UnitValue;
import coroutines.CoroutineIntrinsics;
import channels.CollectorDelegate;
import flow.FlowCollector;
import continuations.Continuation;

public final class ForwardingCollector implements FlowCollector {
    private final CollectorDelegate delegate;

    public ForwardingCollector(CollectorDelegate collectorDelegate) {
        this.delegate = collectorDelegate;
    }

    @Override
    public Object emit(Object obj, Continuation continuation) {
        Object emit = this.delegate.emit(obj, continuation);
        // The suspended marker must pass through unchanged so the caller suspends. Every other
        // delegate result becomes Unit.
        if (emit == CoroutineIntrinsics.getSuspendedMarker()) {
            return emit;
        }
        return UnitValue.INSTANCE;
    }
}
