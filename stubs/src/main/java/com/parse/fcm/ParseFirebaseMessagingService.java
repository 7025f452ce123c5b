/*
 * Stand-in for ParseFirebaseMessagingService of the Parse SDK's FCM module (com.parse.fcm), which
 * the served Parse SDK (1.17.3) does not contain. A new token is registered with the installation;
 * a Parse push (its JSON under the "data" key) is handed to the app's ParsePushBroadcastReceiver as
 * the SDK's push-receive broadcast.
 */
package com.parse.fcm;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.parse.ParsePushBroadcastReceiver;

import java.util.Map;

public class ParseFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        ParseFCM.register(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Map<String, String> data = remoteMessage.getData();
        String pushData = data.get("data");
        if (pushData == null) {
            return;
        }
        Intent intent = new Intent(ParsePushBroadcastReceiver.ACTION_PUSH_RECEIVE);
        intent.setPackage(getPackageName());
        intent.putExtra(ParsePushBroadcastReceiver.KEY_PUSH_DATA, pushData);
        intent.putExtra(ParsePushBroadcastReceiver.KEY_PUSH_CHANNEL, data.get("channel"));
        sendBroadcast(intent);
    }
}
