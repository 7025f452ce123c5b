/*
 * Shows a one-button Material alert saying a score card was pinned or unpinned. Call setMessageRes
 * before show, because show builds a new dialog each time from the stored text.
 */
package tw.com.welnenix.android.infrastructure.component;

import android.app.Activity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import tw.com.welnenix.android.R;

/**
 * Tells the user that a score card was pinned (message 1003) or unpinned (message 1004).
 */
public class FavoriteHintDialog {

    public static final int MESSAGE_PINNED = 1003;
    public static final int MESSAGE_UNPINNED = 1004;

    private final Activity activity;
    private int messageRes = R.string.score_favorite_unpinned;

    public FavoriteHintDialog(Activity activity) {
        this.activity = activity;
    }

    public void setMessageRes(int message) {
        // Only MESSAGE_PINNED picks the pinned text; MESSAGE_UNPINNED and any other code give the
        // unpinned text, which is also the default.
        messageRes = message == MESSAGE_PINNED ? R.string.score_favorite_pinned : R.string.score_favorite_unpinned;
    }

    public void show() {
        new MaterialAlertDialogBuilder(activity)
                .setMessage(messageRes)
                .setPositiveButton(R.string.got_it, null)
                .show();
    }
}
