package tw.com.welnenix.android.feature.more.notification_center;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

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
import tw.com.welnenix.android.infrastructure.parseobject.NotificationModel;
import tw.com.welnenix.android.infrastructure.parseobject.UserModel;

/**
 * Notifications from the More tab of the booted app: a user's stored notification is listed (unread on
 * the unread background, a read one on the read background), its row opens the notification's screen,
 * and the tap marks it read on the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationListTest {

    @Rule
    public final StandInParse standIn = new StandInParse();

    @Test
    public void aStoredNotificationListsOpensItsScreenAndIsMarkedRead() throws Exception {
        MainScreen.signUp("notified");
        NotificationModel read = new NotificationModel();
        read.setMessage("Welcome to the team");
        read.setUser((UserModel) ParseUser.getCurrentUser());
        read.setIsRead(true);
        read.save();
        NotificationModel stored = new NotificationModel();
        stored.setMessage("Your round is on your score card");
        stored.setAction("OPEN_VIEW");
        stored.setDestination("PERSONAL_RECORD");
        ListView list = MoreNotifications.list(stored);
        MainScreen.waitFor(() -> MoreNotifications.row(list, read.getMessage()) != null);
        assertEquals(R.drawable.bg_notification_unread, background(list, stored));
        assertEquals(R.drawable.bg_notification_read, background(list, read));
        Intent opened = MoreNotifications.tap(list, stored.getMessage());

        assertEquals(NotificationOpenActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("PERSONAL_RECORD", opened.getStringExtra("ARG_DESTINATION"));
        MainScreen.waitFor(() -> readOnServer(stored));
    }

    private static int background(ListView list, NotificationModel notification) {
        return shadowOf(MoreNotifications.row(list, notification.getMessage()).getBackground()).getCreatedFromResId();
    }

    private static boolean readOnServer(NotificationModel stored) {
        try {
            return NotificationModel.getQuery().get(stored.getObjectId()).isRead();
        } catch (ParseException e) {
            throw new AssertionError(e);
        }
    }
}
