package badge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import app.golf.ui.Preferences;

/**
 * The number on the app's launcher icon. Launchers that show counts listen for the
 * BADGE_COUNT_UPDATE broadcast, which names the package and its launcher activity; a count of 0
 * removes the number.
 */
public final class BadgeHelper {

    /**
     * These action and extra names are what listening launchers read; renaming them stops the
     * badge from updating.
     */
    static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";
    static final String EXTRA_BADGE_COUNT = "badge_count";
    static final String EXTRA_PACKAGE_NAME = "badge_count_package_name";
    static final String EXTRA_CLASS_NAME = "badge_count_class_name";

    private BadgeHelper() {
    }

    /**
     * Shows count on the launcher icon; a negative count shows as 0. Without a launcher activity
     * there is no icon to mark and nothing is sent.
     */
    public static void setBadgeCount(Context context, int count) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent == null || launchIntent.getComponent() == null) {
            return;
        }
        ComponentName launcher = launchIntent.getComponent();
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        // Clamped, so a count of -3 is sent as 0, which clears the number.
        intent.putExtra(EXTRA_BADGE_COUNT, Math.max(count, 0));
        intent.putExtra(EXTRA_PACKAGE_NAME, launcher.getPackageName());
        intent.putExtra(EXTRA_CLASS_NAME, launcher.getClassName());
        context.sendBroadcast(intent);
    }

    /**
     * Brings the launcher badge and its stored count in line with the unread notifications, e.g.
     * after the notification list has been read and its count reset.
     */
    public static void update(Context context) {
        // Reads pref_new_notification, which is 0 when it was never stored.
        int count = Preferences.getInt("pref_new_notification", 0);
        setBadgeCount(context, count);
        // Stores the raw count, not the clamped one sent above.
        Preferences.setBadgeCount(count);
    }
}
