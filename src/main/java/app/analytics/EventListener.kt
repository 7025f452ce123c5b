package app.analytics

import analytics.AnalyticsEvent

/** Receives the events that AnalyticsTracker reports. */
fun interface EventListener {
    /**
     * A fun interface, so a Kotlin lambda can serve as the listener; property values may be null.
     */
    fun onEvent(event: AnalyticsEvent, properties: Map<String, Any?>)
}
