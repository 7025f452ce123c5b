/*
 * Assigns a SocialRepository to a TeamIntroductionFragment's teamService field through a static
 * helper called by member injection code.
 */
package tw.com.welnenix.android.feature.team.introduction;

import app.golf.data.SocialRepository;

public abstract class TeamIntroductionFragmentInjector implements dagger.MembersInjector<TeamIntroductionFragment> {
    public static void injectService(TeamIntroductionFragment fragment, SocialRepository service) {
        fragment.teamService = service;
    }
}
