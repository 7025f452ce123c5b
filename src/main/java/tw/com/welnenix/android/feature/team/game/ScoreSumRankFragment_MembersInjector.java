/*
 * Lets the injector assign a SocialRepository straight into ScoreSumRankFragment's repository
 * field, so that field cannot be private.
 */
package tw.com.welnenix.android.feature.team.game;

import app.golf.data.SocialRepository;
import dagger.MembersInjector;

public abstract class ScoreSumRankFragment_MembersInjector implements MembersInjector<ScoreSumRankFragment> {
  public static void injectRepository(ScoreSumRankFragment instance, SocialRepository repository) {
    instance.repository = repository;
  }
}
