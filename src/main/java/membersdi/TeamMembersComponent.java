package membersdi;

import tw.com.welnenix.android.feature.team.members.TeamMembersFragment;

/**
 * The fragment component of the app's graph implements this for the members list's Hilt base;
 * it sets the list's SocialRepository through TeamMembersFragmentInjector.
 */
public interface TeamMembersComponent {
    void injectTeamMembers(TeamMembersFragment fragment);
}
