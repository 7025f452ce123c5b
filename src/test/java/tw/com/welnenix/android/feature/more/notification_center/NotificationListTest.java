/*
 * Runs the More tab's notification list in a booted app under Robolectric, with the StandInParse
 * rule supplying the Parse backend for each test. Each test signs a user up through MainScreen and
 * hands a NotificationModel to MoreNotifications.list, which returns the list view. Asynchronous
 * loads are polled with MainScreen.waitFor rather than asserted once. The private helpers then
 * count the adapter's matching items, read a row's background resource through its Robolectric
 * shadow, and query the stored read flag by object id.
 */
package tw.com.welnenix.android.feature.more.notification_center;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;
import androidx.navigation.fragment.NavHostFragment;

import com.paging.listview.PagingListView;
import com.parse.ParseException;
import com.parse.ParseUser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import config.MainScreen;
import config.MoreNotifications;
import config.StandInParse;
import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.app.MainKotlinActivity;
import tw.com.welnenix.android.infrastructure.dao.NotificationData;
import tw.com.welnenix.android.infrastructure.parseobject.NotificationModel;
import tw.com.welnenix.android.infrastructure.parseobject.UserModel;

/**
 * Notifications from the More tab of the booted app: a user's stored notification is listed (unread on
 * the unread background, a read one on the read background), its row opens the notification's screen,
 * and the tap marks it read on the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationListTest {

    /**
     * JUnit applies a rule only when it is a public field, so this must stay public to wrap every
     * test.
     */
    @Rule
    public final StandInParse standIn = new StandInParse();

    @Test
    public void aStoredNotificationListsOpensItsScreenAndIsMarkedRead() throws Exception {
        MainScreen.signUp("notified");
        NotificationModel read = new NotificationModel();
        read.setMessage("Welcome to the team");
        // Ties the read notification to the user just signed up, so it belongs in that user's
        // list. The cast throws ClassCastException unless Parse's current user is a UserModel.
        read.setUser((UserModel) ParseUser.getCurrentUser());
        read.setIsRead(true);
        // Saved before the list is opened, so the first load already contains it next to `stored`.
        read.save();
        NotificationModel stored = new NotificationModel();
        stored.setMessage("Your round is on your score card");
        stored.setAction("OPEN_VIEW");
        stored.setDestination("PERSONAL_RECORD");
        ListView list = MoreNotifications.list(stored);
        // MoreNotifications.row is null until the row is on screen. Waiting for the saved one
        // means both rows are present before their backgrounds are read.
        MainScreen.waitFor(() -> MoreNotifications.row(list, read.getMessage()) != null);
        // Compares the drawable resource each row's background was inflated from, not the drawable
        // object.
        assertEquals(R.drawable.bg_notification_unread, background(list, stored));
        assertEquals(R.drawable.bg_notification_read, background(list, read));
        // The tap returns the Intent it started, so the next lines check where it leads without
        // launching it.
        Intent opened = MoreNotifications.tap(list, stored.getMessage());

        assertEquals(NotificationOpenActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("PERSONAL_RECORD", opened.getStringExtra("ARG_DESTINATION"));
        // Marking read happens after the tap, so this polls. A failed query throws AssertionError
        // out of readOnServer and ends the wait at once.
        MainScreen.waitFor(() -> readOnServer(stored));
    }

    @Test
    public void theListShowsEachNotificationOnceAfterLeavingTheTabAndComingBack() throws Exception {
        MainScreen.signUp("returning");
        NotificationModel stored = new NotificationModel();
        stored.setMessage("Your tee time is confirmed");
        ListView list = MoreNotifications.list(stored);
        // FragmentManager.findFragment walks up from the list view to its hosting fragment, and
        // that fragment's activity is the main screen.
        MainKotlinActivity main = (MainKotlinActivity) FragmentManager.findFragment(list).requireActivity();
        // Leaving for the tv tab and returning to More gives a new list fragment, which is why the
        // list is looked up again as `again` instead of reusing `list`.
        MainScreen.tab(main, R.id.tv);
        NavHostFragment nav = MainScreen.tab(main, R.id.more);
        PagingListView again = nav.getChildFragmentManager().getPrimaryNavigationFragment().requireView().findViewById(R.id.paging_list);
        // hasMoreItems turning false means paging has finished, so any duplicate a second load
        // would add is already in the adapter when the count is taken.
        MainScreen.waitFor(() -> !again.hasMoreItems() && rows(again, stored.getMessage()) > 0);

        assertEquals(1, rows(again, stored.getMessage()));
    }

    /**
     * Only NotificationData items with an equal message count; other adapter items are skipped. A
     * notification listed once gives 1, and one listed twice gives 2.
     */
    private static int rows(ListView list, String message) {
        ListAdapter adapter = list.getAdapter();
        int count = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof NotificationData && message.equals(((NotificationData) item).getMessage())) count++;
        }
        return count;
    }

    private static int background(ListView list, NotificationModel notification) {
        // Throws NullPointerException if the row is absent, so callers wait for the row first.
        return shadowOf(MoreNotifications.row(list, notification.getMessage()).getBackground()).getCreatedFromResId();
    }

    /**
     * Reloads the notification by object id from the server, so it reads the stored flag rather
     * than the local object's.
     */
    private static boolean readOnServer(NotificationModel stored) {
        try {
            return NotificationModel.getQuery().get(stored.getObjectId()).isRead();
        } catch (ParseException e) {
            throw new AssertionError(e);
        }
    }
}
