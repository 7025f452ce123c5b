package coroutines;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

/** The dispatcher that the app graph hands to its data sources and use cases for their I/O. */
public final class DispatcherModule {

    private DispatcherModule() {
    }

    public static CoroutineDispatcher provideIoDispatcher() {
        return Dispatchers.getIO();
    }
}
