package membersdi;

import tw.com.welnenix.android.feature.team.members.TeamMemberProfileFragment;

/**
 * The fragment component of the app's graph implements this for the member profile's Hilt base;
 * it sets the profile's SocialRepository through TeamMemberProfileFragmentInjector.
 */
public interface TournamentLoader {
    void injectTeamMemberProfile(TeamMemberProfileFragment fragment);
}
