/*
 * Declares one callback that receives an AddPrizeActivity instance to bind.
 */
package app.tournament2;

import tw.com.welnenix.android.feature.team.game.AddPrizeActivity;

public interface AddPrizeListener {
    void bindAddPrize(AddPrizeActivity activity);
}
