/*
 * Handles Firebase Cloud Messaging events: each incoming message is classified by
 * NotificationDataParser and either shown as a local notification or passed to Parse's push
 * handling. A new device token clears a stored flag and posts an EventBus event.
 */
package tw.com.welnenix.android.infrastructure.notification;

import app.golf.ui.NotificationHelper;
import event.EventMessage;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.RemoteMessage;
import com.parse.fcm.ParseFirebaseMessagingService;

import tw.com.welnenix.android.R;

public class MyFirebaseMessagingService extends ParseFirebaseMessagingService {

  @Override public void onMessageReceived(RemoteMessage remoteMessage) {

    // The second argument tells the parser whether the message carries a notification payload.
    switch (NotificationDataParser.resolveAction(
        remoteMessage.getData(),
        (remoteMessage.getNotification() != null)
    )) {
      case NOTIFICATION:

        RemoteMessage.Notification notification = remoteMessage.getNotification();

        NotificationHelper.sendNotification(
            this,
            notification.getTitle(),
            notification.getBody(),
            null,
            R.mipmap.ic_launcher,
            notification.getLink()
        );
        break;
      case PARSE:
        // Only PARSE messages reach the Parse base handler; other actions are dropped.
        super.onMessageReceived(remoteMessage);
        break;
      default:
        break;
    }
  }

  @Override public void onNewToken(String s) {

    super.onNewToken(s);

    SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());

    // The flag is reset to false before DEVICE_TOKEN_CHANGE is posted, so subscribers already see
    // it cleared.
    defaultSharedPreferences.edit().putBoolean("IS_Set_Device_Token", false).apply();

    org.greenrobot.eventbus.EventBus.getDefault().post(new EventMessage("DEVICE_TOKEN_CHANGE"));
  }
}
