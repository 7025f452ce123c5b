/*
 * Lets the injector assign a SocialRepository straight into ScoringProgressFragment's repository
 * field, so that field cannot be private.
 */
package tw.com.welnenix.android.feature.team.game;

import app.golf.data.SocialRepository;
import dagger.MembersInjector;

public abstract class ScoringProgressFragment_MembersInjector implements MembersInjector<ScoringProgressFragment> {
  public static void injectRepository(ScoringProgressFragment instance, SocialRepository repository) {
    instance.repository = repository;
  }
}
