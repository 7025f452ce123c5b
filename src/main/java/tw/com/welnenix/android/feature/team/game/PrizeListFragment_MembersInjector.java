/*
 * Lets the injector assign a SocialRepository straight into PrizeListFragment's repository field,
 * so that field cannot be private.
 */
package tw.com.welnenix.android.feature.team.game;

import app.golf.data.SocialRepository;
import dagger.MembersInjector;

public abstract class PrizeListFragment_MembersInjector implements MembersInjector<PrizeListFragment> {
  public static void injectRepository(PrizeListFragment instance, SocialRepository repository) {
    instance.repository = repository;
  }
}
