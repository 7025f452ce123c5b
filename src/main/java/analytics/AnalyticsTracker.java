package analytics;

import android.app.Application;

import model.Leaderboard;

/** The event log of the member-only screens; the events go to {@link Analytics}. */
public final class AnalyticsTracker {

    private AnalyticsTracker() {
    }

    public static void logEvent(Application application, String event) {
        Analytics.logEvent(application, event);
    }

    /** Logs that a public tournament's leaderboard was shown. */
    public static void saveSummary(Application application, Leaderboard summary, String tournamentObjectId) {
        // The id is part of the event name, so each tournament is its own event; a null id reads
        // "null".
        Analytics.logEvent(application, "View Tournament Summary " + tournamentObjectId);
    }
}
