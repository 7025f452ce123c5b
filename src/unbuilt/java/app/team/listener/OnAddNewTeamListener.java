/*
 * Callback with one method that receives the AddNewTeamFragment when adding completes.
 */
package app.team.listener;

import tw.com.welnenix.android.feature.team.ui.AddNewTeamFragment;

public interface OnAddNewTeamListener {
	void onAddNewTeamCompleted(AddNewTeamFragment fragment);
}
