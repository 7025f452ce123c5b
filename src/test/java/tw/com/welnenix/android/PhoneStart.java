package tw.com.welnenix.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import config.PhoneJobs;

import tw.com.welnenix.android.infrastructure.app.MainKotlinActivity;
import tw.com.welnenix.android.infrastructure.app.WelcomeActivity;
import tw.com.welnenix.android.infrastructure.parseobject.CourseHoleModel;
import tw.com.welnenix.android.infrastructure.parseobject.CourseModel;
import tw.com.welnenix.android.infrastructure.parseobject.CourseZoneModel;

/**
 * The app's start (README, "Start"): boots it from the manifest (WelnenixApp, the launcher
 * WelcomeActivity, then MainKotlinActivity), shows the TV tab it opens on, selects the Score, Team,
 * GPS and More tabs in turn, checks that each shows its graph's start screen, and writes a picture
 * of each to target/screens/; then, the app in the background, the phone runs the course sync that
 * the app enqueued, which stores the courses with their zones and holes on the device.
 * Run: mvn -q test -Dtest=PhoneStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The main screen is built from the intent the launcher started, so it opens as a real
        // start opens it.
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WearStart.settle();
        Intent main = shadowOf(app).getNextStartedActivity();
        // Destroyed before the main screen is built, as a finished launcher would be.
        welcome.pause().stop().destroy();   // it finished once it opened the main screen
        ActivityController<MainKotlinActivity> screen = Robolectric.buildActivity(MainKotlinActivity.class, main).setup();
        MainKotlinActivity activity = screen.get();
        BottomNavigationView tabs = activity.findViewById(R.id.bottomNavigation);

        // ids and names pair up by index. The names label both the assertions and the screen
        // pictures.
        int[] ids = {R.id.tv, R.id.score, R.id.team, R.id.gps, R.id.more};
        String[] names = {"tv", "score", "team", "gps", "more"};
        for (int i = 0; i < ids.length; i++) {
            tabs.setSelectedItemId(ids[i]);
            WearStart.settle();
            NavController tab = ((NavHostFragment) activity.getSupportFragmentManager().getPrimaryNavigationFragment())
                    .getNavController();
            // Each tab must land on its own graph's start destination, not on a screen left over
            // from another tab.
            assertEquals(names[i], tab.getGraph().getStartDestinationId(), tab.getCurrentDestination().getId());
            WearStart.screen(activity, "tab-" + names[i]);
        }

        // in the background the phone runs the course sync that the app enqueued: courses, zones, holes stored
        screen.pause().stop();
        PhoneJobs.runEnqueuedWork(app);
        // These counts are read from the local pins, not the server. ignoreACLs counts objects
        // whatever their access rules. Expected: 2 courses, 4 zones, 36 holes.
        assertEquals(2, CourseModel.getQuery().fromPin("CoursesInfo").ignoreACLs().count());
        assertEquals(4, CourseZoneModel.getQuery().fromPin("CoursesInfo").ignoreACLs().count());
        assertEquals(36, CourseHoleModel.getQuery().fromPin("CourseHoleInfo").ignoreACLs().count());
    }
}
