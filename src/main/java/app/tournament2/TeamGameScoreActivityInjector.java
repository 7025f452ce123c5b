/*
 * Declares one inject method that a component implements to accept a TeamGameScoreActivity.
 */
package app.tournament2;

import tw.com.welnenix.android.feature.team.game.TeamGameScoreActivity;

public interface TeamGameScoreActivityInjector {
	void inject(TeamGameScoreActivity activity);
}
