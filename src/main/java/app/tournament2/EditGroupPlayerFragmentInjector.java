/*
 * Declares one inject method that a component implements to accept an EditGroupPlayerFragment.
 */
package app.tournament2;

import tw.com.welnenix.android.feature.team.game.EditGroupPlayerFragment;

public interface EditGroupPlayerFragmentInjector {
	void inject(EditGroupPlayerFragment fragment);
}
