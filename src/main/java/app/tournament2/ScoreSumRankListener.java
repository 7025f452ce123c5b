/*
 * Single-method callback that passes a ScoreSumRankFragment to its implementer.
 */
package app.tournament2;

import tw.com.welnenix.android.feature.team.game.ScoreSumRankFragment;

public interface ScoreSumRankListener {
    void onSumRankSelected(final ScoreSumRankFragment fragment);
}
