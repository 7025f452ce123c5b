package app.team;

import tw.com.welnenix.android.feature.team.introduction.TeamInfoEditFragment;
import tw.com.welnenix.android.feature.team.introduction.TeamIntroductionFragment;

/**
 * The fragment component of the app's graph implements this for the team introduction's Hilt base;
 * it sets each screen's SocialRepository through its injector.
 */
public interface FragmentInjectorComponent {
    /**
     * One method per fragment type, since injection takes the concrete fragment class.
     */
    void injectIntroduction(TeamIntroductionFragment fragment);

    void injectTeamInfoEditFragment(TeamInfoEditFragment fragment);
}
