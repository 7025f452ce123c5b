package di;

import tw.com.welnenix.android.feature.team.members.TeamConnectAccountFragment;

/**
 * The fragment component of the app's graph implements this for the connect-account screen's Hilt
 * base; it sets the fragment's SocialRepository through TeamConnectAccountFragmentInjector.
 */
public interface TeamConnectAccountFragmentComponent {
    void injectTeamConnectAccountFragment(TeamConnectAccountFragment fragment);
}
