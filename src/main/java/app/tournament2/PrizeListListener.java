/*
 * Declares one callback that receives a PrizeListFragment instance to bind.
 */
package app.tournament2;

import tw.com.welnenix.android.feature.team.game.PrizeListFragment;

public interface PrizeListListener {
    void bindPrizeList(PrizeListFragment fragment);
}
