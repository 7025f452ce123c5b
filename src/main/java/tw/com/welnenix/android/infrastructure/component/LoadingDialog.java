package tw.com.welnenix.android.infrastructure.component;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import tw.com.welnenix.android.R;

/**
 * Dialog fragment with a spinning progress indicator, shown while a request runs. The user cannot
 * cancel it; the caller dismisses it when the work is done.
 */
public class LoadingDialog extends SafeDialogFragment {

    public static LoadingDialog newInstance() {
        return new LoadingDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is created, or it has no effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.ThemeOverlay_Material_Dialog);
        // This blocks both the back key and outside taps. Only dismiss closes the dialog.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_loading, container, false);
    }

    /**
     * Dismisses even after the state is saved, so a request that ends while the app is in the
     * background does not crash it.
     */
    @Override
    public void dismiss() {
        dismissAllowingStateLoss();
    }
}
