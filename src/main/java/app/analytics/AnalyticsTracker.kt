/*
 * Forwards each tracked event and its properties to one swappable listener held in a volatile
 * field; with no listener set, events are dropped.
 */
package app.analytics

import analytics.AnalyticsEvent

object AnalyticsTracker {
    @Volatile
    private var listener: EventListener? = null

    fun setListener(listener: EventListener?) {
        this.listener = listener
    }

    fun track(event: AnalyticsEvent, properties: Map<String, Any?> = emptyMap()) {
        listener?.onEvent(event, properties)
    }
}
