package tw.com.welnenix.android.infrastructure.component;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import tw.com.welnenix.android.R;

/**
 * An iconized, decorated toast.
 */
public class IconToast extends Toast {
    private Context context;

    public IconToast(Context context) {
        super(context);
        this.context = context;
        configure();
    }

    private void hideMessage() {
        // Every setter checks for a view, so calls after the view is removed are ignored.
        if (getView() != null) {
            ((TextView) getView().findViewById(R.id.statusText)).setVisibility(View.GONE);
        }
    }

    private void configure() {
        setGravity(Gravity.CENTER, 0, 0);
        setDuration(Toast.LENGTH_SHORT);
        // Set custom iconized view
        setView(View.inflate(context, R.layout.golf_play_toast, null));
    }

    private void setIconResource(int iconRes) {
        if (getView() != null) {
            ((ImageView) getView().findViewById(R.id.icon)).setImageResource(iconRes);
        }
    }

    private void showMessage() {
        if (getView() != null) {
            ((TextView) getView().findViewById(R.id.statusText)).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set message text resource
     *
     * @param messageRes string resource for message to show
     */
    public void setMessageRes(int messageRes) {
        if (getView() != null) {
            ((TextView) getView().findViewById(R.id.statusText)).setText(messageRes);
        }
    }

    /**
     * Set toast status for appropriate icon to show.
     * Some states also set the corresponding detail text.
     *
     * @param state 1000 successful, 1001 failed, 1002 progress,
     *              1003 progress with synchronizing detail, 1004 not synchronizing
     */
    public void setStatus(int state) {
        switch (state) {
            case 1000:
                setIconResource(R.drawable.icon_checkmark);
                showMessage();
                break;
            case 1001:
                setIconResource(R.drawable.crosssymbol);
                hideMessage();
                break;
            case 1002:
                setIconResource(R.drawable.loading);
                hideMessage();
                break;
            case 1003:
                setIconResource(R.drawable.syncing);
                setDetailRes(R.string.player_synchronizing_status);
                hideMessage();
                break;
            case 1004:
                setIconResource(R.drawable.sync_unavailable);
                setDetailRes(R.string.no_player_synchronizing_status);
                hideMessage();
                break;
        }
    }

    /**
     * Set detail text resource applied to detail field in iconified toast
     *
     * @param detailRes detail text resource to set
     */
    public void setDetailRes(int detailRes) {
        if (getView() != null) {
            ((TextView) getView().findViewById(R.id.detail)).setText(detailRes);
        }
    }

    /**
     * Set detail text applied to detail field in iconified toast
     *
     * @param detailStr detail text to set
     */
    public void setDetail(String detailStr) {
        if (getView() != null) {
            ((TextView) getView().findViewById(R.id.detail)).setText(detailStr);
        }
    }
}
