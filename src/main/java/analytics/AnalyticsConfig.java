package analytics;

import app.golf.ui.Preferences;

/**
 * Settings of the analytics service (Mixpanel). Events are sent to this machine, never to an
 * outside server; the project token is empty in this build, as no analytics project is set up here.
 */
public final class AnalyticsConfig {

    /** Where the analytics library sends its batches. */
    public static final String SERVER_URL = "http://127.0.0.1:8091";

    /**
     * Preference key: renaming it loses each user's opt-out, and tracking turns back on.
     */
    static final String KEY_TRACKING_ENABLED = "pref_analytics_tracking_enabled";

    private static final String TOKEN = "";

    private AnalyticsConfig() {
    }

    public static String getToken() {
        return TOKEN;
    }

    /** Tracking is on unless the user turned it off. */
    public static boolean isTrackingEnabled() {
        // A missing preference counts as on.
        return Preferences.getBoolean(KEY_TRACKING_ENABLED, true);
    }
}
