package app.golf.ui;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import java.util.concurrent.atomic.AtomicInteger;

import api.ApiConstants;
import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.app.MainKotlinActivity;

public class NotificationHelper {
    /**
     * Null means createChannel leaves the channel description unset.
     */
    private static final String DEFAULT_CHANNEL_DESCRIPTION = null;
    /**
     * One counter serves as both PendingIntent request codes and notification ids. It is seeded
     * from the clock, truncated to int and possibly negative, and increments atomically, so each
     * value is used once per process.
     */
    private static final AtomicInteger notificationIds = new AtomicInteger((int) System.currentTimeMillis());

    /**
     * No deep link is passed, so this always targets the default launch activity and carries the
     * push-data extra.
     */
    public static PendingIntent getPendingIntent(Context context, Bundle data) {
        return createPendingIntent(context, data, null);
    }

    /**
     * Constructs a PendingIntent for a notification.
     *
     * @param context   Used to construct the PendingIntent.
     * @param data      Data to add to the intent.
     * @param deepLink  The deep link.
     * @return The PendingIntent
     */
    private static PendingIntent createPendingIntent(Context context, Bundle data, Uri deepLink) {
        Intent intent = createLaunchIntent(context, data, deepLink);
        // A new request code on each call keeps PendingIntents from being treated as equal. With
        // FLAG_UPDATE_CURRENT, an equal one would overwrite the extras of a notification already
        // shown.
        return PendingIntent.getActivity(context, notificationIds.incrementAndGet(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Helper to create NotificationChannel.
     *
     * @param id          The channel id.
     * @param name        The channel name.
     * @param description Description of notification channel.
     * @param sound       The sound to play for the notification.
     * @param importance  The importance of the notification.
     * @return The notification channel.
     */
    private static NotificationChannel createChannel(String id,
        String name,
        String description,
        Uri sound,
        int importance) {
        // Description and sound are optional. A sound is tagged as notification sonification so
        // the system plays it on the notification stream.
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        if (description != null) {
            channel.setDescription(description);
        }
        if (sound != null) {
            AudioAttributes audioAttributes =
                new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            channel.setSound(sound, audioAttributes);
        }
        return channel;
    }

    /**
     * Creates a launch intent for a given URI.  If the app cannot be launched using the URI, or the
     * URI is {@code null}, will fall back to using the default launch Activity.
     * <p>
     * When the default launch Activity is used, the returned intent is guaranteed to have the
     * {@link ApiConstants.Keys#KEY_PUSH_DATA} extra defined.
     *
     * @param context the context to use.
     * @param payload the push payload to add to the intent.
     * @param deepLink the URI to try to launch; may be {@code null} to launch the default Activity.
     * @return a launch intent for the given URI or the default launch Activity.
     */
    public static Intent createLaunchIntent(Context context, Bundle payload, Uri deepLink) {
        Intent intent = null;

        if (deepLink != null) {
            // Limiting the intent to this package stops a deep link from opening another app.
            intent = new Intent(Intent.ACTION_VIEW, deepLink).setPackage(context.getPackageName());

            // If no activity in this app handles the link, fall back to the default launch path.
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                intent = null;
            }
        }

        // Recorded before the fallback, so it is true only when the deep link resolved.
        boolean wantsToLaunchUri = intent != null;

        if (intent == null) {
            // This is null when the app has no launcher entry, so an explicit activity is used
            // instead.
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (intent == null) {
                intent = new Intent(context, MainKotlinActivity.class);
            }
        }

        if (payload != null) {
            intent.putExtras(payload);
        }


        // The default path always leaves with the push-data extra. The "{}" placeholder is added
        // only when the payload did not supply one.
        if (!wantsToLaunchUri && !intent.hasExtra(ApiConstants.Keys.KEY_PUSH_DATA)) {
            intent.putExtra(ApiConstants.Keys.KEY_PUSH_DATA, "{}");

        }

        // If the target activity is already in the task, the activities above it are finished, not
        // stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Shows a notification with the default notification sound.
     *
     * @param context           The application context.
     * @param title             The notification title.
     * @param message           The notification message.
     * @param group             The notification group ID.
     * @param icon              The status bar icon.
     * @param notificationId   The notification ID.
     * @param sound             The URI to open when the notification is tapped; may be null.
     */
    private static void showNotification(Context context, String title, String message, String group, int icon,  int notificationId,
        Uri sound) {
        NotificationManager notificationManager =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Returns silently when notifications are off. The id the caller drew is still consumed.
        if (notificationManager == null || !NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            return;
        }

        // Channels exist only from Android O. On those versions, a notification posted to a
        // channel that does not exist is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Must match the channel id literal given to the builder below.
            String channelId = "DEFAULT_CHANNEL_ID";


            if (!ensureDefaultChannel(notificationManager, channelId)) {
                return;
            }
        }

        // The sound argument is used as the deep link. With a null payload, the fallback intent
        // gets "{}" as push data.
        PendingIntent contentIntent = createPendingIntent(context, null, sound);

        // From Android O this builder sound is ignored and the channel's sound applies.
        Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder =
            new NotificationCompat.Builder(context, "DEFAULT_CHANNEL_ID")
                .setColor(ContextCompat.getColor(context, R.color.transparent_50_black))
                .setSmallIcon(icon)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSound)
                .setContentIntent(contentIntent);

        if (title != null) {
            notificationBuilder.setContentTitle(title);
        }

        if(group != null){
            notificationBuilder.setGroup(group);
        }

        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * Shows a notification with the default notification sound.
     *
     * @param context           The application context.
     * @param title             The notification title.
     * @param message           The notification message.
     * @param group             The notification group ID.
     * @param icon              The status bar icon.
     * @param sound             The URI to open when the notification is tapped; may be null.
     */
    public static void sendNotification(Context context, String title, String message, String group, int icon,
        Uri sound) {
        // A fresh id per call means a new notification never replaces an earlier one.
        int notificationId = notificationIds.incrementAndGet();
        showNotification(context, title, message, group, icon, notificationId, sound);
    }

    private static boolean ensureDefaultChannel(NotificationManager notificationManager, String channelId) {
        // This is the only failure case. Any non-empty id on a non-null manager returns true.
        if (notificationManager == null || TextUtils.isEmpty(channelId)) {
            return false;
        }

        CharSequence channelName = "Default Channel";
        int importance = NotificationManager.IMPORTANCE_DEFAULT;

        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Creating a channel that already exists keeps its current sound and importance, so
        // changing them here does not affect devices that already have the channel.
        notificationManager.createNotificationChannel(
            createChannel(channelId, channelName.toString(), DEFAULT_CHANNEL_DESCRIPTION, sound, importance));

        return true;
    }

}
