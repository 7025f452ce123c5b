/*
 * Holds a private argument key for the selected player data.
 */
package tw.com.welnenix.android.feature.score.ui;

public final class SyncConfirmDialogKt {
    private static final String ARG_SELECTED_PLAYER_DATA = "arg_selected_player_data";
}
