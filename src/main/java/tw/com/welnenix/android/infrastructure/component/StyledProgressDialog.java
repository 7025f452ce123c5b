/*
 * ProgressDialog that replaces the standard title with a padded, centred, white-on-dark-grey
 * TextView and uses a custom progress drawable. Both setTitle overloads write into that view
 * instead of the built-in title, and a show listener hides the platform title divider, looked up
 * by name, once the dialog is on screen.
 */
package tw.com.welnenix.android.infrastructure.component;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import tw.com.welnenix.android.R;
import app.golf.ui.AppUtils;

/**
 * Progress dialog with a styled custom title view (text appearance, color and
 * background) and a custom progress drawable.
 */
public class StyledProgressDialog extends ProgressDialog {
    /**
     * Created in the constructor; both setTitle overloads write to it.
     */
    private TextView titleView;

    public StyledProgressDialog(Context context) {
        super(context);
        setupView(context);
    }

    private void setupView(Context context) {
        titleView = new TextView(context);

        // Ten dp converted to pixels and truncated to int by the cast.
        int paddingPx = (int) AppUtils.dpToPx(context, 10.0F);
        titleView.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);

        ViewGroup.LayoutParams lParam = new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(lParam);
        titleView.setGravity(Gravity.CENTER);
        titleView.setBackgroundColor(context.getResources().getColor(R.color.dark_grey));
        titleView.setTextAppearance(context, android.R.style.TextAppearance_DeviceDefault_Large);
        titleView.setTextColor(Color.WHITE);
        setCustomTitle(titleView);

        // A dialog keeps only one show listener, so a caller setting its own replaces this one and
        // the divider stays visible.
        setOnShowListener((DialogInterface di) -> hideTitleDivider(di));
        setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_spinner,
                context.getTheme()));

    }

    private void hideTitleDivider(DialogInterface di) {
        // The divider is found by resource name; the null check covers themes or versions without
        // that view.
        View vDivider = findViewById(getContext().getResources().getIdentifier(
                "titleDivider", "id", "android"));
        if (vDivider != null) {
            vDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitle(int textRes) {
        // Resolves the resource to text here because the built-in title is no longer displayed.
        titleView.setText(getContext().getString(textRes));
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }
}
