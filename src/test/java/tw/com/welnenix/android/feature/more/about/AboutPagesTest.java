/*
 * Robolectric test of the about navigation graph: it hosts the graph in a bare activity, clicks
 * the tv_about view, runs the queued main-thread work, and then checks the navigation destination
 * and which views the shown page reveals.
 */
package tw.com.welnenix.android.feature.more.about;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.fragment.NavHostFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import tw.com.welnenix.android.R;

/** About: its row opens the app's about page. */
@RunWith(RobolectricTestRunner.class)
public class AboutPagesTest {

    @Test
    public void aboutOpensItsPage() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NavHostFragment host = NavHostFragment.create(R.navigation.about);
        // commitNow attaches the host synchronously, so requireView below already has a view to
        // search.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();

        host.requireView().findViewById(R.id.tv_about).performClick();
        // Runs the main looper's pending tasks so that work posted by the click has finished
        // before the assertions read the destination.
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.aboutInfoFragment, host.getNavController().getCurrentDestination().getId());
        View page = host.getChildFragmentManager().getPrimaryNavigationFragment().requireView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.sc_about).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.li_about_platform).getVisibility());
    }
}
