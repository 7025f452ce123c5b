package flow.internal;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.Flow;

public interface BufferedFlowFactory extends Flow {
    Flow createBuffered(CoroutineContext context, int i, BufferOverflow bufferOverflow);

    public abstract class BufferedFlowFactoryDefaults {
        /**
         * Default-argument bridge: each set bit in i2 swaps in a default. Bit 1 is the empty
         * context, bit 2 capacity -3, bit 4 SUSPEND. For example, i2 = 6 keeps the given context.
         */
        public static Flow fuse$default(BufferedFlowFactory bufferedFlowFactory, CoroutineContext context, int i, BufferOverflow bufferOverflow, int i2, Object obj) {
            if (obj == null) {
                if ((i2 & 1) != 0) {
                    context = EmptyCoroutineContext.INSTANCE;
                }
                if ((i2 & 2) != 0) {
                    i = -3;
                }
                if ((i2 & 4) != 0) {
                    bufferOverflow = BufferOverflow.SUSPEND;
                }
                return bufferedFlowFactory.createBuffered(context, i, bufferOverflow);
            }
            // A non-null obj marks a super call, which this bridge rejects.
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fuse");
        }
    }
}
