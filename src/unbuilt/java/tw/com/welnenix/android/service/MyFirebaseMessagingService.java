/*
 * Turns incoming Firebase Cloud Messaging messages into local notifications and reacts to token
 * refreshes. A message's data payload and its notification payload are handled independently, so a
 * message carrying both can show two notifications.
 */
package tw.com.welnenix.android.service;

import android.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.greenrobot.eventbus.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.welnenix.android.R;

import util.EventMessage;
import util.NotificationHelper;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        new StringBuilder().append("From: ").append(remoteMessage.getFrom());
        // The data payload must hold a JSON string under the key data. Its alert field becomes the
        // notification text with no title, and malformed JSON is dropped without showing a
        // notification.
        if (remoteMessage.getData().size() > 0 && remoteMessage.getData().get("data") != null) {
            new StringBuilder().append("Message data payload: ").append(remoteMessage.getData());
            try {
                JSONObject jsonObject = new JSONObject((String) remoteMessage.getData().get("data"));
                if (jsonObject.has("alert")) {
                    NotificationHelper.showNotification(this, null, jsonObject.getString("alert"), null, R.mipmap.ic_launcher);
                }
            } catch (JSONException e) {
                e.toString();
            }
        }
        if (remoteMessage.getNotification() != null) {
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            String title = notification.getTitle();
            String message = notification.getBody();
            new StringBuilder().append("Message getNotification: ").append(remoteMessage.getNotification());
            new StringBuilder().append("Message title: ").append(title);
            new StringBuilder().append("Message message: ").append(message);
            NotificationHelper.showNotification(this, title, message, null, R.mipmap.ic_launcher);
        }
    }

    @Override
    public void onNewToken(String token) {
        // Resets the IS_Set_Device_Token flag and posts DEVICE_TOKEN_CHANGE on the default
        // EventBus; the new token itself is neither stored nor passed on here, only signalled.
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("IS_Set_Device_Token", false).apply();
        EventBus.getDefault().post(new EventMessage("DEVICE_TOKEN_CHANGE"));
    }
}
