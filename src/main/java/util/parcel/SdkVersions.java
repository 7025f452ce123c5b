/*
 * Reports whether the device runs API level 26 (Oreo) or higher.
 */
package util.parcel;

import android.os.Build;

public abstract class SdkVersions {
    public static final boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
