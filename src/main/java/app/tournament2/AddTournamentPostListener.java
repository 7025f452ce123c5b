/*
 * Declares one callback that receives an AddTournamentPostActivity instance to bind.
 */
package app.tournament2;

import tw.com.welnenix.android.feature.team.game.AddTournamentPostActivity;

public interface AddTournamentPostListener {
    void bindAddTournamentPost(AddTournamentPostActivity activity);
}
