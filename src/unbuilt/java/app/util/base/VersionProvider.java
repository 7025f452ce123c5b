/*
 * Single-instance holder whose currentVersion builds a new BaseListFragment from three fixed
 * integers on every call.
 */
package app.util.base;

final class VersionProvider {
    public static final VersionProvider INSTANCE = new VersionProvider();

    private VersionProvider() {}

    public static final BaseListFragment currentVersion() {
        // Version 2.1.20
        return new BaseListFragment(2, 1, 20);
    }
}
