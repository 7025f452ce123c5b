package tw.com.welnenix.android.feature.team.bulletins;

import app.golf.data.SocialRepository;

import m8.a_2;

/**
 * Static helper that sets the repository field on VoteOptionPlayersFragment.
 */
public abstract class VoteOptionPlayersMembersInjector implements a_2 {
    public static void injectFragment(
            VoteOptionPlayersFragment fragment, SocialRepository socialRepository) {
        fragment.socialRepository = socialRepository;
    }
}
