package tw.com.welnenix.android.infrastructure.component;

import android.content.Context;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * Dialog builder for a list of options under a custom title view; the chosen index goes to the
 * listener given with the adapter.
 */
public class OptionsDialog extends MaterialAlertDialogBuilder {

    /**
     * The constructor is private, so instances are built only through create.
     */
    private OptionsDialog(Context context) {
        super(context);
    }

    public static OptionsDialog create(Context context) {
        return new OptionsDialog(context);
    }
}
