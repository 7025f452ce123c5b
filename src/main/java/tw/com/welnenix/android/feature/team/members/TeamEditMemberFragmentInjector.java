/*
 * Assigns a SocialRepository to a TeamEditMemberFragment's userService field for Dagger members
 * injection.
 */
package tw.com.welnenix.android.feature.team.members;

import app.golf.data.SocialRepository;
import dagger.MembersInjector;

public abstract class TeamEditMemberFragmentInjector implements MembersInjector {
  public static void injectPresenter(TeamEditMemberFragment instance,
      SocialRepository userService) {
    instance.userService = userService;
  }
}
