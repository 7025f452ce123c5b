package tw.com.welnenix.android.infrastructure.component;

import android.content.Context;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * Dialog builder for a titled list of choices; the chosen index goes to the listener given with
 * the items.
 */
public class ListDialog extends MaterialAlertDialogBuilder {

    /**
     * The constructor is private, so instances are built only through newInstance.
     */
    private ListDialog(Context context) {
        super(context);
    }

    public static ListDialog newInstance(Context context) {
        return new ListDialog(context);
    }
}
