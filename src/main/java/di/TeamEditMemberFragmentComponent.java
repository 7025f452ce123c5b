package di;

import tw.com.welnenix.android.feature.team.members.TeamEditMemberFragment;

/**
 * The fragment component of the app's graph implements this for the edit-member screen's Hilt
 * base; it sets the fragment's SocialRepository through TeamEditMemberFragmentInjector.
 */
public interface TeamEditMemberFragmentComponent {
    void injectTeamEditMemberFragment(TeamEditMemberFragment fragment);
}
