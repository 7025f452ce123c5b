/*
 * Single-method callback that passes a TeamGamesFragment to its implementer.
 */
package app.tournament2;

import tw.com.welnenix.android.feature.team.game.TeamGamesFragment;

public interface TeamGamesListener {
    void onTeamGamesReady(final TeamGamesFragment fragment);
}
