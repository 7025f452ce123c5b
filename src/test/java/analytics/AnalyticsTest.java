/*
 * Replaces the analytics sink with a recorder that turns each call into a line of text, then
 * checks the lines the public methods produce. Each test calls app() first to install the
 * recorder, and tearDown clears the sink again.
 */
package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What reaches the analytics service for the screens' calls. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /**
     * One entry per sink call, in call order, such as "track <event> <json>", "time <event>" or
     * "reset".
     */
    private final List<String> seen = new ArrayList<>();

    private Application app() {
        Analytics.setSink(new Analytics.Sink() {
            @Override
            public void track(String event, JSONObject properties) {
                seen.add("track " + event + (properties == null ? "" : " " + properties));
            }

            @Override
            public void timeEvent(String event) {
                seen.add("time " + event);
            }

            @Override
            public void reset() {
                seen.add("reset");
            }
        });
        // The recorder is installed before the application is returned, so even the first call
        // reaches it rather than Mixpanel.
        return RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Null makes the next Analytics call build a new sink, so this test's recorder does not
        // carry into the next test.
        Analytics.setSink(null);
    }

    @Test
    public void parametersPairByPositionAndTimedEventsCloseOnStop() {
        Application app = app();
        // Three keys and two values: "extra" has no value, so it is left out of the JSON.
        Analytics.logEventWithParams(app, "Hole Switched", Arrays.asList("course", "hole", "extra"), Arrays.asList("Linkou", 3));
        Analytics.setVideoTracking(app, true);
        Analytics.setVideoTracking(app, false);
        Analytics.clearUserData(app);
        // A null application drops the event, so nothing follows "reset".
        Analytics.logEvent(null, "dropped");
        assertEquals(Arrays.asList(
                "track Hole Switched {\"course\":\"Linkou\",\"hole\":3}",
                "time " + Analytics.EVENT_WATCH_VIDEO,
                "track " + Analytics.EVENT_WATCH_VIDEO,
                "reset"), seen);
    }

    @Test
    public void accountScreenEventsReachTheServiceOnceTheLogHandlerIsMade() {
        Application application = app();
        app.analytics.AnalyticsTracker.INSTANCE.setListener(null);
        app.analytics.AnalyticsTracker.INSTANCE.track(AnalyticsEvent.LOGIN_TAPPED, java.util.Collections.emptyMap());
        // Before an AppLogHandler is made, a tracker event does not reach the sink.
        assertFalse(seen.contains("track Login Tapped {}"));
        new AppLogHandler(application);
        app.analytics.AnalyticsTracker.INSTANCE.track(AnalyticsEvent.LOGIN_TAPPED, java.util.Collections.emptyMap());
        assertEquals(Arrays.asList("track Login Tapped {}"), seen);
    }

    @Test
    public void nothingIsRecordedOnceTheUserTurnsTrackingOff() {
        Application application = app();
        // With the setting off, neither the plain event nor either half of the timed help event
        // reaches the sink.
        app.golf.ui.Preferences.putBoolean(AnalyticsConfig.KEY_TRACKING_ENABLED, false);
        Analytics.logEvent(application, "Hole Switched");
        Analytics.setHelpShowing(application, true);
        Analytics.setHelpShowing(application, false);
        assertEquals(new ArrayList<String>(), seen);
    }
}
