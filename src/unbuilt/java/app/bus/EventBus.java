/*
 * Subscription contract keyed by event class; registerOn also takes an Executor alongside the
 * callback.
 */
package app.bus;

import java.util.concurrent.Executor;

public interface EventBus {
    void register(Class eventType, EventCallback callback);
    void registerOn(Class eventType, Executor executor, EventCallback callback);
    void unregister(Class eventType, EventCallback callback);
}
