/*
 * Single-method callback that hands a ChangeGroupPlayerActivity to its implementer.
 */
package app.tournament2;

import tw.com.welnenix.android.feature.team.game.ChangeGroupPlayerActivity;

public interface ChangeGroupPlayerListener {
    void onPlayerChangeRequested(final ChangeGroupPlayerActivity activity);
}
