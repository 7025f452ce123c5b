/*
 * Creates a ShortcutInfo.Builder for the given context, using machineCode as the shortcut's id
 * string.
 */
package app.golf.ui;

import android.content.Context;
import android.content.pm.ShortcutInfo;

public abstract class ShortcutBuilderFactory {

    public static ShortcutInfo.Builder createShortcutBuilder(
            Context context, String machineCode) {
        return new ShortcutInfo.Builder(context, machineCode);
    }
}
