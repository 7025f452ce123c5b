/*
 * Callback for passing a team handicap management fragment to its host.
 */
package app.handicap;

import tw.com.welnenix.android.feature.team.handicap.TeamHandicapManagementFragment;

public interface HandicapFragmentListener {

    void attachManagementFragment(TeamHandicapManagementFragment fragment);
}
