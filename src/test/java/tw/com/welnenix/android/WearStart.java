package tw.com.welnenix.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import tw.com.welnenix.android.activity.GpsMainActivity;
import tw.com.welnenix.android.activity.WearMainActivity;
import tw.com.welnenix.android.activity.WearSettingsActivity;
import tw.com.welnenix.android.service.IncomingRequestWearService;

/**
 * The watch app's start (README, "Watch app"): boots it from the watch manifest on a round watch
 * screen, opens the home, follows the phone's request to the GPS page, opens settings from the
 * GPS page's drawer, and writes a picture of each screen to target/screens/.
 * Run: mvn -q test -Dtest=WearStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(WearTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w225dp-h225dp-round-watch-xhdpi")
public class WearStart {

    /**
     * Boots the watch app, follows the phone's request to the GPS page, then opens settings,
     * picturing each screen once it has settled.
     */
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the watch has GPS of its own, and the user allowed the app to use it
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        // Both the GPS feature and the location grant are set before the first activity is built,
        // which may check them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        ActivityController<WearMainActivity> home =
                Robolectric.buildActivity(WearMainActivity.class).setup();
        settle();
        screen(home.get(), "wear-home");

        // the phone opens its GPS page and asks the watch to follow
        Robolectric.setupService(IncomingRequestWearService.class)
                .onMessageReceived(PairedPhone.message("action_open_gps_page_from_phone"));
        // The service's request is the first started activity and reaches the home as a new
        // intent; the GPS page the home then starts is the one taken next.
        home.newIntent(shadowOf(app).getNextStartedActivity());
        Intent gpsPage = shadowOf(app).getNextStartedActivity();
        home.pause().stop().destroy(); // the GPS page clears the task
        ActivityController<GpsMainActivity> gps =
                Robolectric.buildActivity(GpsMainActivity.class, gpsPage).setup();
        settle();
        screen(gps.get(), "wear-gps");

        // The drawer starts settings; it is taken from the started activities, as each call
        // removes the one it returns.
        gps.get().findViewById(R.id.top_navigation_drawer).performClick();
        ActivityController<WearSettingsActivity> settings = Robolectric.buildActivity(
                WearSettingsActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        settle();
        screen(settings.get(), "wear-settings");
    }

    /**
     * Ten rounds of idling with a 100 ms sleep give work from other threads about a second to post
     * to the main looper; the last idle runs what the final sleep let in.
     */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void screen(Activity activity, String name) throws IOException {
        View view = activity.getWindow().getDecorView();
        // The decor view must be laid out by now: a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // Returns false when the folder already exists, so the result is not checked; the path is
        // relative to the working directory.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + new File(dir, name + ".png").getAbsolutePath());
    }
}
