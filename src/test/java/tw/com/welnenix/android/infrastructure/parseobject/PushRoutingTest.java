package tw.com.welnenix.android.infrastructure.parseobject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

import app.golf.ui.NotificationHelper;

/**
 * A tapped push (Parse or FCM) opens the launcher screen with the push data, which the main
 * screen reads ("com.parse.Data") to open the notification page in More.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRoutingTest {

    private static final String LAUNCHER = "tw.com.welnenix.android.infrastructure.app.WelcomeActivity";

    @Test
    public void notificationIntentOpensTheLauncherWithThePushData() {
        Application app = RuntimeEnvironment.getApplication();

        Bundle payload = new Bundle();
        payload.putString("com.parse.Data", "{\"alert\":\"New game\"}");
        Intent withPayload = NotificationHelper.createLaunchIntent(app, payload, null);
        assertEquals(LAUNCHER, withPayload.getComponent().getClassName());
        assertEquals("{\"alert\":\"New game\"}", withPayload.getStringExtra("com.parse.Data"));
        assertTrue((withPayload.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // Without a payload, or with a link no screen handles, the launcher still gets an empty
        // push data extra, so the main screen treats it as a notification.
        Intent unknownLink = NotificationHelper.createLaunchIntent(app, null, Uri.parse("https://nowhere.example/x"));
        assertEquals(LAUNCHER, unknownLink.getComponent().getClassName());
        assertEquals("{}", unknownLink.getStringExtra("com.parse.Data"));
    }

    @Test
    public void openingAParsePushStartsTheLauncherWithItsExtras() {
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent("com.parse.push.intent.OPEN");
        push.putExtra("com.parse.Data", "{\"alert\":\"Score saved\"}");

        new PushReceiver().onPushOpen(app, push);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(LAUNCHER, started.getComponent().getClassName());
        assertEquals("{\"alert\":\"Score saved\"}", started.getStringExtra("com.parse.Data"));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
