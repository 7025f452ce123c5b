/*
 * Declares one inject method that a component implements to accept a TeamGameDetailFragment.
 */
package app.tournament2;

import tw.com.welnenix.android.feature.team.game.TeamGameDetailFragment;

public interface TeamGameDetailFragmentInjector {
	void inject(TeamGameDetailFragment fragment);
}
