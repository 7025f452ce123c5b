package tw.com.welnenix.android.feature.more.notification_center;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.parse.ParseException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import config.MainScreen;
import config.MoreNotifications;
import config.StandInParse;
import tw.com.welnenix.android.infrastructure.parseobject.NotificationModel;

/**
 * Notifications from the More tab of the booted app: a user's stored notification is listed, its row
 * opens the notification's screen, and the tap marks it read on the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationListTest {

    @Rule
    public final StandInParse standIn = new StandInParse();

    @Test
    public void aStoredNotificationListsOpensItsScreenAndIsMarkedRead() throws Exception {
        MainScreen.signUp("notified");
        NotificationModel stored = new NotificationModel();
        stored.setMessage("Your round is on your score card");
        stored.setAction("OPEN_VIEW");
        stored.setDestination("PERSONAL_RECORD");
        Intent opened = MoreNotifications.tap(stored);

        assertEquals(NotificationOpenActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("PERSONAL_RECORD", opened.getStringExtra("ARG_DESTINATION"));
        MainScreen.waitFor(() -> readOnServer(stored));
    }

    private static boolean readOnServer(NotificationModel stored) {
        try {
            return NotificationModel.getQuery().get(stored.getObjectId()).isRead();
        } catch (ParseException e) {
            throw new AssertionError(e);
        }
    }
}
