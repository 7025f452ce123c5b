/*
 * Holds R.integer resource ids, not the integer values they name, for the notification icon, item
 * layout and title.
 */
package app.resources;

import tw.com.welnenix.android.R;

public abstract class LayoutIds {
    public static final int notificationIconId = R.integer.notification_icon_id;
    public static final int notificationItemLayoutId = R.integer.notification_item_layout_id;
    public static final int notificationTitleId = R.integer.notification_title_id;
}
