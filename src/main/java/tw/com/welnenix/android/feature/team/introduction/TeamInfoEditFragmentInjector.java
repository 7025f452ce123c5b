/*
 * Assigns a SocialRepository to a TeamInfoEditFragment's teamRepository field through a static
 * helper called by member injection code.
 */
package tw.com.welnenix.android.feature.team.introduction;

import app.golf.data.SocialRepository;

public abstract class TeamInfoEditFragmentInjector implements dagger.MembersInjector<TeamInfoEditFragment> {
    public static void injectService(TeamInfoEditFragment fragment, SocialRepository service) {
        fragment.teamRepository = service;
    }
}
