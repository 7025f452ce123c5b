package analytics;

import android.app.Application;

/** The event log of the member-only screens; the events go to {@link Analytics}. */
public final class AnalyticsTracker {

    private AnalyticsTracker() {
    }

    public static void logEvent(Application application, String event) {
        Analytics.logEvent(application, event);
    }
}
