/*
 * Extension shortcuts that forward an event with no, one or several parameters to the matching
 * Analytics call, using the receiving Application.
 */
package analytics

import android.app.Application

fun Application.trackEvent(event: String) {
    Analytics.trackEvent(this, event)
}

fun Application.trackEventWithParam(event: String, key: String, value: Any?) {
    Analytics.trackEventWithParam(this, event, key, value)
}

fun Application.trackEventWithParams(event: String, keys: List<String>, values: List<Any?>) {
    Analytics.logEventWithParams(this, event, keys, values)
}
