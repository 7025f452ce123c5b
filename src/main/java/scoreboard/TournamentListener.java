/*
 * Single-method callback that hands a TournamentFragment to its implementer.
 */
package scoreboard;

import tw.com.welnenix.android.feature.more.tournament.TournamentFragment;

public interface TournamentListener {
    void onTournamentSelected(TournamentFragment fragment);
}
