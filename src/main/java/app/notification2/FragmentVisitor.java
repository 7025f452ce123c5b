/*
 * Callback contract for code that acts on a NotificationFragment passed to it.
 */
package app.notification2;

import tw.com.welnenix.android.feature.more.notification_center.NotificationFragment;

public interface FragmentVisitor {
    void visitNotificationFragment(NotificationFragment fragment);
}
