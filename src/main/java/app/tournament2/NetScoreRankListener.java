/*
 * Declares one callback that receives a NetScoreRankFragment instance to bind.
 */
package app.tournament2;

import tw.com.welnenix.android.feature.team.game.NetScoreRankFragment;

public interface NetScoreRankListener {
    void bindNetScoreRank(NetScoreRankFragment fragment);
}
