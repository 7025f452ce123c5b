package tw.com.welnenix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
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

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import tw.com.welnenix.android.activity.GpsMainActivity;
import tw.com.welnenix.android.activity.WearMainActivity;
import tw.com.welnenix.android.activity.WearSettingsActivity;
import tw.com.welnenix.android.adapter.VerticalAdapter;
import tw.com.welnenix.android.service.IncomingRequestWearService;

/** The watch app's jobs, booted from the watch manifest on a watch with GPS of its own. */
@RunWith(WearTestRunner.class)
@Config(qualifiers = "w225dp-h225dp-round-watch-xhdpi")
public class WearAppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void watchWithGps() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void homeOpensTheGpsPageWhenThePhoneAsks() {
        ActivityController<WearMainActivity> home = Robolectric.buildActivity(WearMainActivity.class).setup();

        Robolectric.setupService(IncomingRequestWearService.class)
                .onMessageReceived(PairedPhone.message("action_open_gps_page_from_phone"));
        Intent launch = shadowOf(app).getNextStartedActivity();
        home.newIntent(launch);
        Intent gpsPage = shadowOf(app).getNextStartedActivity();
        home.pause().stop().destroy();

        assertEquals(WearMainActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(GpsMainActivity.class.getName(), gpsPage.getComponent().getClassName());
        assertTrue((gpsPage.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void gpsPageShowsTheDistancesFromTheWatchToTheGreen() {
        ActivityController<GpsMainActivity> gps = Robolectric.buildActivity(GpsMainActivity.class).setup();
        RecyclerView holes = gps.get().findViewById(R.id.recycler_view);
        // the course the phone shares, handed on as the page's fetch of /shared_data does
        ((VerticalAdapter) holes.getAdapter()).setDataSource(
                PairedPhone.sharedCourse("c1", new double[]{25.001, 121.5}));
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(25.0);
        here.setLongitude(121.5);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View hole = holes.getChildAt(0);
        assertEquals("Hole 1", text(hole, R.id.hole_number));
        assertEquals("109", text(hole, R.id.front_value));
        assertEquals("121", text(hole, R.id.center_value));
        assertEquals("133", text(hole, R.id.back_value));
        gps.pause().stop().destroy();
    }

    @Test
    public void settingChangedOnTheSettingsScreenIsKept() {
        ActivityController<WearSettingsActivity> settings =
                Robolectric.buildActivity(WearSettingsActivity.class).setup();
        settings.get().findViewById(R.id.auto_gps_detect_switch).performClick();
        settings.pause().stop().destroy();

        WearSettingsActivity again = Robolectric.buildActivity(WearSettingsActivity.class).setup().get();
        Switch auto = again.findViewById(R.id.auto_gps_detect_switch);
        assertFalse(auto.isChecked());
        assertEquals("Off", auto.getText().toString());
        assertTrue(again.findViewById(R.id.manual_gps_switch).isEnabled());
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
