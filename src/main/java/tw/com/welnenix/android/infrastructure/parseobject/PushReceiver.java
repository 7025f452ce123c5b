/*
 * Customises Parse push handling. An incoming push first bumps the app badge when a user is logged
 * in, then goes to the Parse receiver, which asks getNotification for the notification to show.
 * getNotification builds it from the push JSON's title and alert on the push channel, and returns
 * null when there is nothing to show or notifications are turned off for the app. Opening a
 * notification starts the app's launch activity with the push extras attached.
 */
package tw.com.welnenix.android.infrastructure.parseobject;

import badge.BadgeHelper;

import app.golf.ui.NotificationHelper;
import app.golf.ui.Preferences;
import app.golf.ui.AppUtils;

import android.app.Activity;
import android.app.NotificationChannel;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import android.support.v4.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.parse.ParsePushBroadcastReceiver;

import org.json.JSONObject;

import tw.com.welnenix.android.infrastructure.app.MainKotlinActivity;

public class PushReceiver extends ParsePushBroadcastReceiver {

    private static final String TAG = PushReceiver.class.getName();

    @Override
    protected NotificationCompat.Builder getNotification(Context context, Intent intent) {

        JSONObject jsonObject = getPushData(intent);

        // A push with neither alert nor title yields no notification.
        if (jsonObject != null && (jsonObject.has("alert") || jsonObject.has("title"))) {
            NotificationManagerCompat manager = NotificationManagerCompat.from(context);
            // When the user has disabled notifications for the app, this branch is skipped and the
            // final return null applies.
            boolean areNotificationsEnabled = manager.areNotificationsEnabled();
            if (areNotificationsEnabled) {

                String channelId = "parse_push";
                NotificationChannel parseChannel = null;
                // Channels exist only from Android O; earlier versions keep the fixed id, which
                // the compat builder then ignores.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    parseChannel = getNotificationChannel(context, intent);
                    channelId = parseChannel.getId();
                    createNotificationChannel(context, parseChannel);
                }

                // The title falls back to the app's label when the push has none, and the message
                // falls back to an empty string; BigTextStyle shows the message in full when the
                // notification is expanded.
                String title = jsonObject.optString("title", context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
                String message = jsonObject.optString("alert", "");

                return new NotificationCompat.Builder(context, channelId)
                        .setSmallIcon(getSmallIconId(context, intent))
                        .setLargeIcon(getLargeIcon(context, intent))
                        .setContentTitle(title)
                        .setContentText(message)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setAutoCancel(true)
                        .setDefaults(NotificationCompat.DEFAULT_ALL)
                        .setContentIntent(NotificationHelper.getPendingIntent(context, intent.getExtras()));
            }
        } else {
            return null;
        }

        return null;
    }

    @Override
    protected Class<? extends Activity> getActivity(Context context, Intent intent) {
        return MainKotlinActivity.class;
    }

    @Override
    protected void onPushReceive(Context context, Intent intent) {
        String data = intent.getStringExtra("com.parse.Data");
        // Pushes without Parse data are dropped here, with no badge change and no notification.
        if (data != null && getPushData(intent) != null) {
            if(AppUtils.isLoggedIn()) {
                addNewBadger(context);
            }
            super.onPushReceive(context, intent);
        }
    }

    @Override
    protected void onPushOpen(Context context, Intent intent) {
        // This can be null if the package has no launcher activity, and then tapping the
        // notification does nothing.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (null != launchIntent) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                launchIntent.putExtras(extras);
            }
            // CLEAR_TOP reuses an existing instance of the launch activity in the task instead of
            // stacking another one on top.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(launchIntent);
        }
    }

    @Override
    protected void onPushDismiss(Context context, Intent intent) {

        super.onPushDismiss(context, intent);
    }

    private void addNewBadger(Context context) {
        // Example: a stored count of 3 becomes 4, which is shown on the launcher icon and then
        // saved so that the next push continues from 4.
        int preBadgCount = Preferences.getBadgeCount();
        int newBadgCount = preBadgCount + 1;
        BadgeHelper.setBadgeCount(context, newBadgCount);
        Preferences.setBadgeCount(newBadgCount);

    }
}
