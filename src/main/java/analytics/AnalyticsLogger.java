package analytics;

import android.app.Application;

/** Logs the events of a screen; one is made for each screen that needs it. */
public class AnalyticsLogger {

    /**
     * Same as Analytics.logEvent: a null application or event records nothing.
     */
    public void log(Application application, String event) {
        Analytics.logEvent(application, event);
    }
}
