/*
 * Single-method callback that passes a TeamNewGameActivity to its implementer.
 */
package app.tournament2;

import tw.com.welnenix.android.feature.team.game.TeamNewGameActivity;

public interface TeamNewGameListener {
    void onTeamGameCreated(final TeamNewGameActivity activity);
}
