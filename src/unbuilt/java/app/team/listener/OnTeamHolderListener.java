/*
 * Callback with one method that receives the TeamHolderFragment once it is attached.
 */
package app.team.listener;

import tw.com.welnenix.android.feature.team.ui.TeamHolderFragment;

public interface OnTeamHolderListener {
	void onTeamHolderAttached(TeamHolderFragment fragment);
}
