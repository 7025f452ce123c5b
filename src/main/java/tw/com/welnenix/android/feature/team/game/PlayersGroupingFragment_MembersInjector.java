/*
 * Lets the injector assign a SocialRepository straight into PlayersGroupingFragment's repository
 * field, so that field cannot be private.
 */
package tw.com.welnenix.android.feature.team.game;

import app.golf.data.SocialRepository;
import dagger.MembersInjector;

public abstract class PlayersGroupingFragment_MembersInjector implements MembersInjector<PlayersGroupingFragment> {
  public static void injectRepository(PlayersGroupingFragment instance, SocialRepository repository) {
    instance.repository = repository;
  }
}
