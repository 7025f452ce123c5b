/*
 * Declares one inject method that a component implements to accept a TournamentPostFragment.
 */
package app.tournament2;

import tw.com.welnenix.android.feature.team.game.TournamentPostFragment;

public interface TournamentPostFragmentInjector {
	void inject(TournamentPostFragment fragment);
}
