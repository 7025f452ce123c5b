package flow.internal;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.Flow;

public interface BufferedFlowFactory extends Flow {
    Flow createBuffered(CoroutineContext context, int capacity, BufferOverflow bufferOverflow);

    public abstract class BufferedFlowFactoryDefaults {
        /**
         * Default-argument bridge: each set bit in mask swaps in a default. Bit 1 is the empty
         * context, bit 2 capacity -3, bit 4 SUSPEND. For example, mask = 6 keeps the given context.
         */
        public static Flow fuse$default(BufferedFlowFactory bufferedFlowFactory, CoroutineContext context, int capacity, BufferOverflow bufferOverflow, int mask, Object marker) {
            if (marker == null) {
                if ((mask & 1) != 0) {
                    context = EmptyCoroutineContext.INSTANCE;
                }
                if ((mask & 2) != 0) {
                    capacity = -3;
                }
                if ((mask & 4) != 0) {
                    bufferOverflow = BufferOverflow.SUSPEND;
                }
                return bufferedFlowFactory.createBuffered(context, capacity, bufferOverflow);
            }
            // A non-null marker means a super call, which this bridge rejects.
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fuse");
        }
    }
}
