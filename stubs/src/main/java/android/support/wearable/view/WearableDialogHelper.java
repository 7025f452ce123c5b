/*
 * Stand-in for WearableDialogHelper of the Wear support library (com.google.android.support:wearable),
 * which no registry serves. Its DialogBuilder is the platform AlertDialog builder.
 */
package android.support.wearable.view;

import android.app.AlertDialog;
import android.content.Context;

public final class WearableDialogHelper {

    private WearableDialogHelper() {
    }

    public static class DialogBuilder extends AlertDialog.Builder {
        public DialogBuilder(Context context) {
            super(context);
        }
    }
}
