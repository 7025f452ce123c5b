/*
 * Dialog fragment that shows a stored message and, when non-null, a title from a fixed layout.
 * onCreate applies a no-title style and makes the dialog non-cancelable, and onViewCreated copies
 * the stored texts into the inflated views, so values must be set before the view is created.
 * Dismissal always allows state loss, and onCancel forwards to the optional cancel listener.
 */
package tw.com.welnenix.android.infrastructure.component;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import tw.com.welnenix.android.R;

public class MessageDialogFragment extends SafeDialogFragment {

    /**
     * Held in plain fields, not arguments, so they are empty again if the system recreates the
     * fragment.
     */
    private String message;
    private String title;
    private CancelListener cancelListener;
    private boolean dismissible;

    public static MessageDialogFragment newInstance() {
        MessageDialogFragment dialog = new MessageDialogFragment();
        return dialog;
    }

    private void configure() {
        // STYLE_NO_TITLE drops the window title; the layout supplies its own title view instead.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.ThemeOverlay_Material_Dialog);
        // Within lifecycle of dialog fragment, the dialog is not cancelable.
        setCancelable(false);
    }

    public boolean isDismissible() {
        return dismissible;
    }

    /**
     * Sets the dismissible flag of this dialog.
     */
    public void setDismissible(boolean dismissible) {
        this.dismissible = dismissible;
    }

    /**
     * Sets message to show in dialog
     *
     * @param message dialog message. If <code>null</code>, this method is noop.
     */
    public void setMessage(String message) {
        // A null message is ignored, so an earlier message stays in place.
        if (message == null) {
            return;
        }
        this.message = message;
    }

    /**
     * Sets a listener notified when this dialog fragment is cancelled.
     */
    public void setCancelListener(CancelListener listener) {
        this.cancelListener = listener;
    }

    @Override
    public void dismiss() {
        // Routes every dismiss through dismissAllowingStateLoss, so dismissing after state is
        // saved does not throw.
        dismissAllowingStateLoss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // The listener is optional; cancellation is still handled by the superclass without one.
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        configure();
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstance) {
        return super.onCreateDialog(savedInstance);
    }

    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup group, Bundle savedInstance) {
        return inf.inflate(R.layout.message_dialog_fragment, group, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstance) {
        super.onViewCreated(view, savedInstance);
        // The title view is made visible only when a title exists; otherwise it keeps the layout's
        // default visibility.
        if (title != null) {
            TextView titleView = view.findViewById(R.id.title);
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        if (message != null) {
            TextView msgView = view.findViewById(R.id.message);
            msgView.setText(message);
        }
    }

    public interface CancelListener {
        /**
         * Notifies listener that this dialog is cancelled
         */
        public void onCancel();
    }
}
