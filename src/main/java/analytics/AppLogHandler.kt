package analytics

import android.app.Application
import android.util.Log
import app.analytics.AnalyticsTracker
import timber.log.Timber

/**
 * The app's log tree: writes info and above to the system log. Made once at start, it also hands
 * the account screens' events (AnalyticsTracker) to Analytics.
 */
class AppLogHandler(application: Application) : Timber.Tree() {

    init {
        // Keys and values come from the same map in the same iteration order, so each value stays
        // paired with its key.
        AnalyticsTracker.setListener { event, properties ->
            Analytics.logEventWithParams(application, event.eventName, properties.keys.toList(), properties.values.toList())
        }
    }

    /**
     * Verbose and debug messages are dropped.
     */
    override fun isLoggable(tag: String?, priority: Int): Boolean = priority >= Log.INFO

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // A null tag falls back to a fixed app tag, and a throwable's stack trace follows the
        // message.
        Log.println(priority, tag ?: "Welnenix", if (t == null) message else message + "\n" + Log.getStackTraceString(t))
    }
}
