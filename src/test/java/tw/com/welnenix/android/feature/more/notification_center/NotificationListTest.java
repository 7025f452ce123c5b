package tw.com.welnenix.android.feature.more.notification_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.parse.ParseUser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.dto.NotificationDto;
import app.notification.FetchNotificationsEndpointImpl;
import app.notification.FetchUnreadIdsEndpointImpl;
import app.notification.MarkNotificationReadEndpointImpl;
import app.notification.NotificationRepository;
import app.notification.ParseMarkNotificationsFetched;
import app.notification.ParseMarkPublicFetched;
import config.StandInParse;
import kotlinx.coroutines.Dispatchers;
import tw.com.welnenix.android.infrastructure.parseobject.NotificationModel;
import tw.com.welnenix.android.infrastructure.parseobject.UserModel;
import android.widget.ListView;
import androidx.navigation.fragment.NavHostFragment;
import config.MainScreen;
import org.robolectric.shadows.ShadowLooper;
import tw.com.welnenix.android.R;

/**
 * Notifications through the repository the notification list is given (NotificationFragment needs
 * the main screen, which needs the Hilt application): a user's stored notification is listed with
 * its screen and unread, and reading it marks it read on the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationListTest {

    @Rule
    public final StandInParse standIn = new StandInParse();

    @Test
    public void aStoredNotificationListsWithItsScreenAndIsMarkedRead() throws Exception {
        StandInParse.signUp("notified");
        NotificationModel stored = new NotificationModel();
        stored.setUser((UserModel) ParseUser.getCurrentUser());
        stored.setMessage("Autumn Open results are in");
        stored.setAction("OPEN_VIEW");
        stored.setDestination("TOURNAMENT");
        stored.setIsPublicMessage(false);
        stored.save();

        NotificationRepository repository = new NotificationRepository(
                new FetchUnreadIdsEndpointImpl(Dispatchers.getIO()),
                new FetchNotificationsEndpointImpl(Dispatchers.getIO()),
                new MarkNotificationReadEndpointImpl(Dispatchers.getIO()),
                new ParseMarkPublicFetched(Dispatchers.getIO()),
                new ParseMarkNotificationsFetched(Dispatchers.getIO()));

        // the list's first page for a signed-in user: own and public notifications, newest first
        Object[] page = new Object[2];
        repository.fetchPublicUnreadIds(true, 0, 15, (list, e) -> {
            page[0] = list;
            page[1] = e;
        });
        StandInParse.waitFor(() -> page[0] != null || page[1] != null);
        assertNull(page[1]);
        NotificationDto row = ((List<NotificationDto>) page[0]).get(0);
        assertEquals(stored.getObjectId(), row.getObjectId());
        assertEquals("TOURNAMENT", row.getDestination());
        assertFalse(row.isRead());

        boolean[] marked = {false};
        repository.markNotificationRead(row.getObjectId(), e -> marked[0] = e == null);
        StandInParse.waitFor(() -> marked[0]);
        stored.fetch();
        assertTrue(stored.isRead());
    }

    @Test
    public void moresNotificationRowOpensTheListWithItsRepository() {
        NavHostFragment more = MainScreen.tab(MainScreen.open(), R.id.more);
        more.getChildFragmentManager().getPrimaryNavigationFragment().requireView().findViewById(R.id.notification_page).performClick();
        ShadowLooper.idleMainLooper();
        NotificationFragment list = (NotificationFragment) more.getChildFragmentManager().getPrimaryNavigationFragment();
        assertTrue(list.requireView().findViewById(R.id.paging_list) instanceof ListView);
        assertTrue(list.notificationRepository != null);
    }
}
