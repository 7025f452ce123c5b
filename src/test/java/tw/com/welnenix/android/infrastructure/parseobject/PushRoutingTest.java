/*
 * Checks that both push paths, an FCM message and a Parse push broadcast, end on the same screen.
 * Each path posts exactly one notification with the message's text. Tapping that notification
 * starts WelcomeActivity, and WelcomeActivity starts the main screen. The shared helper follows
 * that chain and waits for the notification list destination.
 */
package tw.com.welnenix.android.infrastructure.parseobject;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import androidx.navigation.fragment.NavHostFragment;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import config.MainScreen;
import config.StandInParse;
import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.app.MainKotlinActivity;
import tw.com.welnenix.android.infrastructure.app.WelcomeActivity;
import tw.com.welnenix.android.infrastructure.notification.MyFirebaseMessagingService;

/**
 * A push, handed over as the phone does (an FCM message to the messaging service, a Parse push to its
 * receiver), posts a notification; tapping it opens the launcher, which opens the main screen on the
 * More tab's notification list.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRoutingTest {

    /**
     * Applied around each test; both tests sign up a user before pushing.
     */
    @Rule
    public final StandInParse standIn = new StandInParse();

    /** Taps the one notification posted, with the text, and follows the screens it opens. */
    private static void tapOpensTheNotificationList(String text) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // Exactly one notification is expected, so a second post from either path fails here.
        assertEquals(1, posted.size());
        assertEquals(text, posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Sending the content intent records the started activity in Robolectric instead of
        // launching it, so it is read back on the next line.
        posted.get(0).contentIntent.send();
        Intent launcher = shadowOf(app).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), launcher.getComponent().getClassName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        // The welcome screen's own next started activity is the intent the main screen is opened
        // with.
        MainKotlinActivity main = MainScreen.open(shadowOf(welcome).getNextStartedActivity());
        // Polls until the main screen's nav host reaches notificationFragment, since the main
        // screen may get there only after more main-looper work.
        MainScreen.waitFor(() -> ((NavHostFragment) main.getSupportFragmentManager().getPrimaryNavigationFragment())
                .getNavController().getCurrentDestination().getId() == R.id.notificationFragment);
    }

    @Test
    public void aFirebaseNotificationWithALinkNoScreenTakesOpensTheNotificationList() throws Exception {
        // A user is signed up before the message arrives.
        MainScreen.signUp("fcm");
        Bundle message = new Bundle();
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "Golf");
        message.putString("gcm.n.body", "Your round is on your score card");
        // A link that, as the test name says, no screen of the app takes, so the tap still ends on
        // the notification list.
        message.putString("gcm.n.link_android", "https://nowhere.example/x");
        // Calls the service's onMessageReceived directly with a RemoteMessage built from the
        // bundle, as the system would hand it over.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(message));

        tapOpensTheNotificationList("Your round is on your score card");
    }

    @Test
    public void aParsePushOpensTheNotificationList() throws Exception {
        MainScreen.signUp("push");
        Application app = RuntimeEnvironment.getApplication();
        // The broadcast is limited to the app's package with setPackage. Its com.parse.Data extra
        // carries the JSON whose alert becomes the notification text.
        app.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("com.parse.Data", "{\"alert\":\"New game\"}"));
        // Broadcast receivers run on the main looper, so it is idled before the notification is
        // read.
        ShadowLooper.idleMainLooper();

        tapOpensTheNotificationList("New game");
    }
}
