/*
 * Stores the given SocialRepository in a TeamMembersFragment's teamPlayerService field during
 * Dagger members injection.
 */
package tw.com.welnenix.android.feature.team.members;

import app.golf.data.SocialRepository;
import dagger.MembersInjector;

public abstract class TeamMembersFragmentInjector implements MembersInjector {
  public static void injectPresenter(TeamMembersFragment instance,
      SocialRepository teamPlayerService) {
    instance.teamPlayerService = teamPlayerService;
  }
}
