/*
 * Declares one inject method that a component implements to accept an EditScoreListFragment.
 */
package app.tournament2;

import tw.com.welnenix.android.feature.team.game.EditScoreListFragment;

public interface EditScoreListFragmentInjector {
	void inject(EditScoreListFragment fragment);
}
