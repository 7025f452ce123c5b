package membersdi;

import tw.com.welnenix.android.feature.team.members.TeamSearchAccountFragment;

/**
 * The fragment component of the app's graph implements this for the account search's Hilt base;
 * it sets the fragment's SocialRepository through TeamSearchAccountFragmentInjector.
 */
public interface TeamSearchAccountComponent {
    void injectTeamSearchAccount(TeamSearchAccountFragment fragment);
}
