package app.resources;

/**
 * Fixed integer resource ids; changing a value points callers at another resource.
 */
public abstract class LayoutIds {
    public static final int notificationIconId = 2131427330;
    public static final int notificationItemLayoutId = 2131427371;
    public static final int notificationTitleId = 2131427383;
}
