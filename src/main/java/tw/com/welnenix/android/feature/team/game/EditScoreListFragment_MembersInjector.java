package tw.com.welnenix.android.feature.team.game;

import app.golf.data.SocialRepository;
import dagger.MembersInjector;

/**
 * The component calls this static helper after construction to fill the gameService field.
 */
public abstract class EditScoreListFragment_MembersInjector implements MembersInjector<EditScoreListFragment> {
  /**
   * Sets the gameService field directly, so the field must not be private.
   */
  public static void injectRepository(EditScoreListFragment instance, SocialRepository repository) {
    instance.gameService = repository;
  }
}
