/*
 * Declares one callback that receives a PlayersGroupingFragment instance to bind.
 */
package app.tournament2;

import tw.com.welnenix.android.feature.team.game.PlayersGroupingFragment;

public interface PlayersGroupingListener {
    void bindPlayersGrouping(PlayersGroupingFragment fragment);
}
