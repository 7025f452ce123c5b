/*
 * Turns the app's calls into named events with JSON properties and hands them to one shared sink,
 * which is built on first use. Most public methods pass through track or setTimed, and these drop
 * the call when the application is missing or the tracking setting is off. clearUserData checks
 * only the application. The sink is the Mixpanel client when it can be created and a logging sink
 * otherwise, and tests can swap it through setSink. A timed event needs timeEvent first; the later
 * track of the same name carries the elapsed time.
 */
package analytics;

import android.app.Application;
import android.util.Log;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The app's analytics events. They go to the Mixpanel library; when it cannot start here, they
 * are written to the log instead.
 */
public final class Analytics {

    private static final String TAG = "Analytics";

    /**
     * Package-private, so AnalyticsTest in the same package compares its recorded lines against
     * these names.
     */
    static final String EVENT_WATCH_VIDEO = "Watch Flyover Video";
    static final String EVENT_VIEW_HELP = "View Help";

    /** Where the events go. */
    interface Sink {
        /**
         * Properties are null when the event has none, as logEvent and the close of a timed event
         * pass.
         */
        void track(String event, JSONObject properties);

        /** Starts timing an event; the next track of it carries the elapsed time. */
        void timeEvent(String event);

        /** Forgets the user and the properties kept for the events. */
        void reset();
    }

    /**
     * Null until the first sink call, or again after setSink(null), when the next call builds a
     * new one from the application it is given.
     */
    private static Sink sink;

    private Analytics() {
    }

    /**
     * Both accessors hold the class lock, so two first calls at once build only one sink; once a
     * sink exists, the application passed in is ignored.
     */
    static synchronized Sink sink(Application application) {
        if (sink == null) {
            sink = createSink(application);
        }
        return sink;
    }

    /**
     * Replaces the sink for all later calls; null makes the next sink call create it anew.
     */
    static synchronized void setSink(Sink newSink) {
        sink = newSink;
    }

    /**
     * A RuntimeException or LinkageError from getting the Mixpanel instance or setting its server
     * URL yields a LogSink, so events are still written to the log when the library cannot be
     * linked or started.
     */
    private static Sink createSink(Application application) {
        try {
            final MixpanelAPI mixpanel = MixpanelAPI.getInstance(application, AnalyticsConfig.getToken(), false);
            mixpanel.setServerURL(AnalyticsConfig.SERVER_URL);
            // Each call is forwarded unchanged to the single Mixpanel instance captured above.
            return new Sink() {
                @Override
                public void track(String event, JSONObject properties) {
                    mixpanel.track(event, properties);
                }

                @Override
                public void timeEvent(String event) {
                    mixpanel.timeEvent(event);
                }

                @Override
                public void reset() {
                    mixpanel.reset();
                }
            };
        } catch (RuntimeException | LinkageError e) {
            Log.w(TAG, "Mixpanel unavailable, events go to the log: " + e);
            return new LogSink();
        }
    }

    /** Writes the events to the log. */
    static class LogSink implements Sink {
        @Override
        public void track(String event, JSONObject properties) {
            // Null properties log only the event name; otherwise the JSON text follows after a
            // space.
            Log.i(TAG, event + (properties == null ? "" : " " + properties));
        }

        @Override
        public void timeEvent(String event) {
            Log.i(TAG, "timing " + event);
        }

        @Override
        public void reset() {
            Log.i(TAG, "reset");
        }
    }

    /**
     * Pairs each key with the value at the same index; keys without a value are left out.
     */
    static JSONObject properties(List<String> keys, List<?> values) {
        // Pairs by index up to the shorter list: keys [course, hole, extra] and values [Linkou, 3]
        // give {"course":"Linkou","hole":3}.
        JSONObject properties = new JSONObject();
        // A null list gives an empty object, not null, so the event still carries {}.
        if (keys == null || values == null) {
            return properties;
        }
        int count = Math.min(keys.size(), values.size());
        for (int i = 0; i < count; i++) {
            try {
                // Null values are stored as JSONObject.NULL because put with a plain null removes
                // the key instead of recording it.
                properties.put(keys.get(i), values.get(i) == null ? JSONObject.NULL : values.get(i));
            } catch (JSONException e) {
                // A pair that put rejects, such as a NaN value, is logged and skipped while the
                // other pairs are kept.
                Log.w(TAG, "property " + keys.get(i) + ": " + e);
            }
        }
        return properties;
    }

    /**
     * Reads the arguments as key, value, key, value; the i + 1 bound drops a trailing key with no
     * value, so ("title", t, "type", y) gives two entries.
     */
    private static JSONObject properties(Object... keysAndValues) {
        JSONObject properties = new JSONObject();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            try {
                // String.valueOf turns a null key into the key "null".
                properties.put(String.valueOf(keysAndValues[i]),
                        keysAndValues[i + 1] == null ? JSONObject.NULL : keysAndValues[i + 1]);
            } catch (JSONException e) {
                Log.w(TAG, "property " + keysAndValues[i] + ": " + e);
            }
        }
        return properties;
    }

    private static void track(Application application, String event, JSONObject properties) {
        // The event is dropped before the sink is touched, so no sink is created for a call that
        // records nothing.
        if (application == null || event == null || !AnalyticsConfig.isTrackingEnabled()) {
            return;
        }
        sink(application).track(event, properties);
    }

    public static void logEvent(Application application, String event) {
        // Same as trackEvent: the sink receives null properties.
        track(application, event, null);
    }

    public static void logEventWithParam(Application application, String event, String key, Object value) {
        // One key and one value go through the varargs builder and give a one-entry object.
        track(application, event, properties(key, value));
    }

    public static void logEventWithParams(Application application, String event, List<String> keys, List<?> values) {
        track(application, event, properties(keys, values));
    }

    public static void trackEvent(Application application, String event) {
        track(application, event, null);
    }

    public static void trackEventWithParam(Application application, String event, String key, Object value) {
        track(application, event, properties(key, value));
    }

    /**
     * The screen name becomes part of the event name, so each screen is a separate event; a null
     * name gives "Open null" with a null "screen" property.
     */
    public static void trackScreen(Application application, String screenName) {
        track(application, "Open " + screenName, properties("screen", screenName));
    }

    /** On: starts timing the flyover video; off: records it with the time watched. */
    public static void setVideoTracking(Application application, boolean watching) {
        setTimed(application, EVENT_WATCH_VIDEO, watching);
    }

    /** On: starts timing the help pages; off: records the visit with its length. */
    public static void setHelpShowing(Application application, boolean showing) {
        setTimed(application, EVENT_VIEW_HELP, showing);
    }

    /**
     * True starts timing and false tracks the event with no properties; a stop with no earlier
     * start still sends the event.
     */
    private static void setTimed(Application application, String event, boolean start) {
        if (application == null || !AnalyticsConfig.isTrackingEnabled()) {
            return;
        }
        if (start) {
            sink(application).timeEvent(event);
        } else {
            sink(application).track(event, null);
        }
    }

    /** After log-out: the next events belong to no user. */
    public static void clearUserData(Application application) {
        // The tracking setting is not read here, so a reset reaches the sink even with tracking
        // off.
        if (application == null) {
            return;
        }
        sink(application).reset();
    }

    public static void trackInviteSource(Application application, String source) {
        track(application, "Invite Team Member", properties("source", source));
    }

    public static void trackContactCount(Application application, int count) {
        // The int is boxed to an Integer and stored as a JSON number.
        track(application, "Contacts Loaded", properties("count", count));
    }

    public static void logVideo(Application application, String title, String type) {
        track(application, "Play Video", properties("title", title, "type", type));
    }

    public static void logPurchase(Application application, String type, String name) {
        track(application, "Subscription Purchased", properties("type", type, "name", name));
    }

    public static void logConnectAccount(Application application, String golfTeamPlayerId, String mergedGolfTeamPlayerId) {
        track(application, "Team Member Connected to Account",
                properties("golfTeamPlayerId", golfTeamPlayerId, "mergedGolfTeamPlayerId", mergedGolfTeamPlayerId));
    }

    public static void logHandicapDeleted(Application application, String teamObjectId, String date) {
        track(application, "Team Handicaps Deleted", properties("team_id", teamObjectId, "date", date));
    }

    public static void logJoinResponse(Application application, String golfTeamPlayerId, boolean accepted) {
        // accepted is stored as a JSON boolean, not as a string.
        track(application, "Join Request Answered", properties("golfTeamPlayerId", golfTeamPlayerId, "accepted", accepted));
    }

    public static void logTeamInvitationResponse(Application application, String teamObjectId, boolean accepted) {
        track(application, "Team Invitation Answered", properties("team_id", teamObjectId, "accepted", accepted));
    }

    public static void logNotificationClick(Application application, String notificationObjectId) {
        track(application, "Notification Clicked", properties("notificationId", notificationObjectId));
    }

    public static void logPostRead(Application application, String postObjectId) {
        track(application, "Post Read", properties("postId", postObjectId));
    }
}
