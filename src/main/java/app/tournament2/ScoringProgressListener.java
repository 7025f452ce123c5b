/*
 * Single-method callback that passes a ScoringProgressFragment to its implementer.
 */
package app.tournament2;

import tw.com.welnenix.android.feature.team.game.ScoringProgressFragment;

public interface ScoringProgressListener {
    void onProgressUpdated(final ScoringProgressFragment fragment);
}
