package tw.com.welnenix.android.feature.team.game;

import app.golf.data.SocialRepository;
import dagger.MembersInjector;

/**
 * The component calls this static helper after construction to fill the repository field.
 */
public abstract class ChangeGroupPlayerActivity_MembersInjector implements MembersInjector<ChangeGroupPlayerActivity> {
  /**
   * Sets the groupRepository field directly, so the field must not be private.
   */
  public static void injectRepository(ChangeGroupPlayerActivity instance, SocialRepository repository) {
    instance.groupRepository = repository;
  }
}
