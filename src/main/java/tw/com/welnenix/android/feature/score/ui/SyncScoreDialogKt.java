/*
 * Holds two private argument keys, one for the sync score type and one for the linked player data.
 */
package tw.com.welnenix.android.feature.score.ui;

public final class SyncScoreDialogKt {

    private static final String ARG_SYNC_SCORE_TYPE = "arg_sync_score_type";

    private static final String ARG_LINK_PLAYER_DATA = "arg_link_player_data";
}
