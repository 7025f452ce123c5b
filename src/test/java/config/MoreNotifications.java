package config;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.navigation.fragment.NavHostFragment;

import com.parse.ParseException;
import com.parse.ParseUser;

import org.robolectric.RuntimeEnvironment;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.app.MainKotlinActivity;
import tw.com.welnenix.android.infrastructure.parseobject.NotificationModel;
import tw.com.welnenix.android.infrastructure.parseobject.UserModel;

/**
 * Test helper: a notification of the signed-in user, stored on the server stand-in and tapped in the
 * booted app's More tab (More's notifications row, then the notification list).
 */
public final class MoreNotifications {

    private MoreNotifications() {}

    /** Stores the notification, taps its row and returns the intent of the screen the row opens. */
    public static Intent tap(NotificationModel stored) throws ParseException {
        return tap(list(stored), stored.getMessage());
    }

    /** Taps the message's row and returns the intent of the screen the row opens. */
    public static Intent tap(ListView list, String message) {
        View row = row(list, message);
        // The position comes from the row view because the list recycles children, so a child
        // index need not be the adapter position.
        list.performItemClick(row, list.getPositionForView(row), 0);
        // This takes the next intent the application recorded as started, and is null if the row
        // started nothing.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Stores the notification and opens the list, once it shows the notification's row. */
    public static ListView list(NotificationModel stored) throws ParseException {
        // Tied to the signed-in user and not public. Someone must be signed in before this call.
        stored.setUser((UserModel) ParseUser.getCurrentUser());
        stored.setIsPublicMessage(false);
        stored.save();
        MainKotlinActivity main = MainScreen.open();
        NavHostFragment nav = MainScreen.tab(main, R.id.more);
        screen(nav).findViewById(R.id.notification_page).performClick();
        // The row click navigates asynchronously, so the list is looked up only after the
        // destination changes.
        MainScreen.waitFor(() -> nav.getNavController().getCurrentDestination().getId() == R.id.notificationFragment);
        ListView list = screen(nav).findViewById(R.id.paging_list);
        MainScreen.waitFor(() -> row(list, stored.getMessage()) != null);
        return list;
    }

    private static View screen(NavHostFragment nav) {
        return nav.getChildFragmentManager().getPrimaryNavigationFragment().requireView();
    }

    /**
     * Only the rows laid out now are searched. It returns null when none shows the message, which
     * the waits treat as not loaded yet.
     */
    public static View row(ListView list, String message) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (MainScreen.texts(list.getChildAt(i)).contains(message)) return list.getChildAt(i);
        }
        return null;
    }
}
