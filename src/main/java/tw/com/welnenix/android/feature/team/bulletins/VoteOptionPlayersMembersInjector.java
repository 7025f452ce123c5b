/*
 * Static helper that sets the SocialRepository on a VoteOptionPlayersFragment by writing straight
 * to its socialRepository field.
 */
package tw.com.welnenix.android.feature.team.bulletins;

import app.golf.data.SocialRepository;

import dagger.MembersInjector;

public abstract class VoteOptionPlayersMembersInjector implements MembersInjector {
    public static void injectFragment(
            VoteOptionPlayersFragment fragment, SocialRepository socialRepository) {
        fragment.socialRepository = socialRepository;
    }
}
