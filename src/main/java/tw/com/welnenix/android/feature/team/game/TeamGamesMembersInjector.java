/*
 * Static helper that sets the SocialRepository on a TeamGamesFragment by writing straight to its
 * repository field.
 */
package tw.com.welnenix.android.feature.team.game;

import app.golf.data.SocialRepository;

public  abstract class TeamGamesMembersInjector implements dagger.MembersInjector {
    public static void injectFragment(
            TeamGamesFragment fragment, SocialRepository socialRepository) {
        fragment.repository = socialRepository;
    }
}
