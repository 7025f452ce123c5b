/*
 * Callback contract for code that acts on a NotificationOpenActivity passed to it.
 */
package app.notification2;

import tw.com.welnenix.android.feature.more.notification_center.NotificationOpenActivity;

public interface OpenActivityVisitor {
    void visitNotificationOpenActivity(NotificationOpenActivity activity);
}
