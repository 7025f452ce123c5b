/*
 * Drives the watch app's activities and its phone-message service through Robolectric controllers
 * on a round watch screen, each test starting from the GPS-capable, permission-granted watch that
 * the @Before sets up. Phone input comes from PairedPhone: a message object handed straight to the
 * service, or a shared-course DataMap handed to the GPS page's adapter. Results are read from the
 * views, the started-activity queue, activity results and the shadow location manager. The
 * distance tests share firstHoleOnTheGpsPage, which fixes the watch at 25.0 N 121.5 E so each
 * green's latitude alone decides the figures.
 */
package tw.com.welnenix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.wearable.DataMap;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;

import tw.com.welnenix.android.activity.GpsMainActivity;
import tw.com.welnenix.android.activity.WearMainActivity;
import tw.com.welnenix.android.activity.WearSettingsActivity;
import tw.com.welnenix.android.adapter.VerticalAdapter;
import tw.com.welnenix.android.service.IncomingRequestWearService;

/**
 * The watch app's jobs and the rules they rest on, booted from the watch manifest on a watch with
 * GPS of its own.
 */
@RunWith(WearTestRunner.class)
@Config(qualifiers = "w225dp-h225dp-round-watch-xhdpi")
public class WearAppTest {
    /**
     * The application Robolectric built for the current test; its shadows hold the started
     * activities, the granted permissions and the system features that the tests set and read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void watchWithGps() {
        // Runs before every activity is built; watchWithoutGpsTakesThePhonesWithTheSwitchesOff
        // turns this feature off again before building its screen.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        // The GPS page's single GPS location request, checked in
        // gpsPageStopsTheWatchGpsWhenSettingsChooseThePhones, is made with this permission
        // granted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void homeOpensTheGpsPageWhenThePhoneAsks() {
        ActivityController<WearMainActivity> home = Robolectric.buildActivity(WearMainActivity.class).setup();

        Robolectric.setupService(IncomingRequestWearService.class)
                .onMessageReceived(PairedPhone.message("action_open_gps_page_from_phone"));
        // getNextStartedActivity takes intents off a queue in start order, so this is the
        // service's launch of the home and the next call returns what the home starts once it gets
        // that intent.
        Intent launch = shadowOf(app).getNextStartedActivity();
        home.newIntent(launch);
        Intent gpsPage = shadowOf(app).getNextStartedActivity();
        // as the cleared task does; stopping lets the home's node query (an AsyncTask) end
        home.pause().stop().destroy();

        assertEquals(WearMainActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(GpsMainActivity.class.getName(), gpsPage.getComponent().getClassName());
        // The GPS page must clear the task, which is why the home is destroyed above instead of
        // being left in the back stack.
        assertTrue((gpsPage.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void gpsPageShowsTheDistancesFromTheWatchToTheGreen() {
        // Green centre 25.001, front 25.0009, back 25.0011 against a watch at 25.0: 0.001 degrees
        // of latitude is about 110.6 m, shown as 121, so the figures match yards; 0.0009 gives 109
        // and 0.0011 gives 133.
        View hole = firstHoleOnTheGpsPage(PairedPhone.sharedCourse("c1", new double[]{25.001, 121.5}));

        assertEquals("Hole 1", text(hole, R.id.hole_number));
        assertEquals("109", text(hole, R.id.front_value));
        assertEquals("121", text(hole, R.id.center_value));
        assertEquals("133", text(hole, R.id.back_value));
    }

    @Test
    public void settingChangedOnTheSettingsScreenIsKept() {
        ActivityController<WearSettingsActivity> settings =
                Robolectric.buildActivity(WearSettingsActivity.class).setup();
        // Turns automatic GPS detection off from its default of on, as the assertions on the
        // rebuilt screen show.
        settings.get().findViewById(R.id.auto_gps_detect_switch).performClick();
        settings.pause().stop().destroy();

        // A new activity instance, so the off state it shows must have been stored outside the
        // destroyed one.
        WearSettingsActivity again = Robolectric.buildActivity(WearSettingsActivity.class).setup().get();
        Switch auto = again.findViewById(R.id.auto_gps_detect_switch);
        assertFalse(auto.isChecked());
        assertEquals("Off", auto.getText().toString());
        assertTrue(again.findViewById(R.id.manual_gps_switch).isEnabled());
    }

    // the rules the pages rest on

    @Test
    public void farGreenReadsAtMost999AndAHolePlayedAsAnotherNamesBoth() {
        DataMap shared = PairedPhone.sharedCourse("c1", new double[]{25.1, 121.5});
        // The alternative number is set on hole index 0 inside the course map, the same key suffix
        // the shared-course helper uses for its greens.
        shared.getDataMap("SAVED_COURSE_DATA_c1").putString("KEY_ALTERNATIVE_HOLE_NUMBER0", "10");
        View hole = firstHoleOnTheGpsPage(shared);

        assertEquals("Hole 1(10)", text(hole, R.id.hole_number));
        // A green 0.1 degrees north is about 11 km away, far beyond three digits, so the shown
        // value is capped at 999.
        assertEquals("999", text(hole, R.id.center_value));
    }

    @Test
    public void gpsPageStopsTheWatchGpsWhenSettingsChooseThePhones() {
        ActivityController<GpsMainActivity> gps = Robolectric.buildActivity(GpsMainActivity.class).setup();
        ShadowLocationManager location = shadowOf(app.getSystemService(LocationManager.class));
        // The page requests GPS updates only while the watch's own GPS is in use; the count drops
        // to zero after the setting changes.
        assertEquals(1, location.getLocationRequests(LocationManager.GPS_PROVIDER).size());

        gps.get().findViewById(R.id.top_navigation_drawer).performClick();
        ShadowActivity.IntentForResult request = shadowOf(gps.get()).getNextStartedActivityForResult();
        ActivityController<WearSettingsActivity> settings =
                Robolectric.buildActivity(WearSettingsActivity.class, request.intent).setup();
        settings.get().findViewById(R.id.auto_gps_detect_switch).performClick();
        ShadowActivity result = shadowOf(settings.get());
        // The settings result is delivered by hand, since Robolectric does not return it between
        // the two separately built activities.
        shadowOf(gps.get()).receiveResult(request.intent, result.getResultCode(), result.getResultIntent());

        assertTrue(location.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        gps.pause().stop().destroy();
    }

    @Test
    public void settingsReportOnlyAChangeFromTheSettingAtOpening() {
        WearSettingsActivity settings = Robolectric.buildActivity(WearSettingsActivity.class).setup().get();
        View auto = settings.findViewById(R.id.auto_gps_detect_switch);

        auto.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // The extra carries the setting as it was when the screen opened, not the new one.
        assertEquals(WearSettingsActivity.GPS_AUTO_DETECT, shadowOf(settings).getResultIntent()
                .getIntExtra(WearSettingsActivity.ORIGINAL_GPS_SETTINGS, -1));
        auto.performClick();
        // Clicking again restores the opening setting, so the screen reports nothing changed.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
    }

    @Test
    public void watchWithoutGpsTakesThePhonesWithTheSwitchesOff() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, false);
        WearSettingsActivity settings = Robolectric.buildActivity(WearSettingsActivity.class).setup().get();
        Switch auto = settings.findViewById(R.id.auto_gps_detect_switch);
        Switch manual = settings.findViewById(R.id.manual_gps_switch);

        assertFalse(auto.isChecked() || auto.isEnabled() || manual.isEnabled());
        assertEquals("Phone GPS", manual.getText().toString());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.no_gps_text).getVisibility());
    }

    @Test
    public void debugButtonShowsOnlyOnTheFifteenthTapWithinFiveSeconds() {
        ActivityController<WearMainActivity> home = Robolectric.buildActivity(WearMainActivity.class).setup();
        View text = home.get().findViewById(R.id.home_text);
        View clear = home.get().findViewById(R.id.clear_data);

        // Fourteen quick taps, then six idle seconds let the five-second window expire.
        tap(text, 14);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        tap(text, 14);
        // The earlier fourteen taps no longer count, so fourteen new ones leave the button hidden
        // and only the fifteenth shows it.
        assertEquals(View.GONE, clear.getVisibility());
        tap(text, 1);
        assertEquals(View.VISIBLE, clear.getVisibility());
        home.pause().stop().destroy();
    }

    /**
     * Opens the GPS page, hands it the course the phone shares as its fetch of /shared_data does,
     * puts the watch at 25.0 N 121.5 E and returns the first hole's page.
     */
    private View firstHoleOnTheGpsPage(DataMap shared) {
        ActivityController<GpsMainActivity> gps = Robolectric.buildActivity(GpsMainActivity.class).setup();
        RecyclerView holes = gps.get().findViewById(R.id.recycler_view);
        ((VerticalAdapter) holes.getAdapter()).setDataSource(shared);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(25.0);
        here.setLongitude(121.5);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);
        // Lets the simulated fix reach the page and the list lay out its first row before it is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The row is taken before the activity is destroyed; its text views keep the values
        // already shown.
        View hole = holes.getChildAt(0);
        gps.pause().stop().destroy();
        return hole;
    }

    private static void tap(View view, int times) {
        for (int i = 0; i < times; i++) {
            view.performClick();
        }
    }

    private static String text(View parent, int id) {
        // The view under the id must be a TextView or the cast throws.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
