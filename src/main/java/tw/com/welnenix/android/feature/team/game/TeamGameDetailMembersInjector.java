package tw.com.welnenix.android.feature.team.game;

import app.golf.data.SocialRepository;

/**
 * Static helper that stores the repository in TeamGameDetailFragment's socialRepository field.
 */
public abstract  class TeamGameDetailMembersInjector implements dagger.MembersInjector {
    public static void injectFragment(
            TeamGameDetailFragment fragment, SocialRepository socialRepository) {
        fragment.socialRepository = socialRepository;
    }
}
