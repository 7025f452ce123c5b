/*
 * MaterialAlertDialogBuilder that puts its text in a custom title TextView styled like the one in
 * StyledProgressDialog. setTitle(int), setMessage and setMessageSize all act on that view rather
 * than on the builder's own title or message. create installs a show listener that hides the
 * platform title divider on the built dialog.
 */
package tw.com.welnenix.android.infrastructure.component;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import tw.com.welnenix.android.R;
import app.golf.ui.AppUtils;

/**
 * Alert dialog builder that shows its message in a custom title text view.
 * Instances are created by {@link #newInstance(Context)}.
 */
public class TextDialogBuilder extends MaterialAlertDialogBuilder {
    private TextView messageView;

    /**
     * Private so instances come only from newInstance.
     */
    private TextDialogBuilder(Context context) {
        super(context);
        setupView(context);
    }

    public static TextDialogBuilder newInstance(Context context) {
        return new TextDialogBuilder(context);
    }

    private void setupView(Context context) {
        messageView = new TextView(context);
        ViewGroup.LayoutParams lParam = new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        messageView.setBackgroundColor(context.getResources().getColor(R.color.dark_grey));
        int paddingPx = (int) AppUtils.dpToPx(context, 10.0F);
        messageView.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
        messageView.setLayoutParams(lParam);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextAppearance(context, android.R.style.TextAppearance_DeviceDefault_Large);
        messageView.setTextColor(Color.WHITE);
        // Installed once here; later text changes mutate this same view, so they also show in a
        // dialog that is already built.
        setCustomTitle(messageView);
    }

    private void hideTitleDivider(AlertDialog dialog, DialogInterface di) {
        View vDivider = dialog.findViewById(getContext().getResources().getIdentifier(
                "titleDivider", "id", "android"));
        if (vDivider != null) {
            vDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public MaterialAlertDialogBuilder setTitle(int messageRes) {
        // Resolves the string into the custom view and returns this so calls still chain.
        messageView.setText(getContext().getString(messageRes));
        return this;
    }

    /**
     * An overload, not an override: a String argument picks this method, while a CharSequence
     * argument still reaches the builder's own setMessage.
     */
    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setMessageSize(float size) {
        // TextView.setTextSize(float) interprets the value in scaled pixels (sp).
        messageView.setTextSize(size);
    }

    @Override
    public AlertDialog create() {
        AlertDialog alertDialog = super.create();
        // Attached after super.create so it targets the built dialog; the divider is looked up on
        // show, when the dialog's content views exist.
        alertDialog.setOnShowListener((DialogInterface di) -> hideTitleDivider(alertDialog, di));
        return alertDialog;
    }
}
