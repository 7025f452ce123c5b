/*
 * Callback with one method that receives the TeamMembershipsFragment when an item is clicked.
 */
package app.team.listener;

import tw.com.welnenix.android.feature.team.ui.TeamMembershipsFragment;

public interface OnTeamItemClickListener {
	void onTeamItemClick(TeamMembershipsFragment fragment);
}
