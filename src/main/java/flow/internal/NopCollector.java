package flow.internal;

import app.util.base.UnitValue;
import kotlinx.coroutines.flow.FlowCollector;
import kotlin.coroutines.Continuation;

/**
 * A flow collector that ignores emitted values and does nothing.
 */
public final class NopCollector implements FlowCollector {
    public static final NopCollector instance = new NopCollector();

    private NopCollector() {
    }

    @Override
    public Object emit(Object value, Continuation continuation) {
        return UnitValue.INSTANCE;
    }
}
