package tw.com.welnenix.android.feature.team.members;

import app.golf.data.SocialRepository;
import m8.a_2;

public abstract class TeamConnectAccountFragmentInjector implements a_2 {
  /**
   * Sets the package-visible field directly, so the field must stay non-private.
   */
  public static void injectPresenter(TeamConnectAccountFragment instance,
      SocialRepository repository) {
    instance.repository = repository;
  }
}
