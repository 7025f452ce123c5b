package tw.com.welnenix.android.feature.team.game;

import app.golf.data.SocialRepository;
import dagger.MembersInjector;

public abstract class NetScoreRankFragment_MembersInjector implements MembersInjector<NetScoreRankFragment> {
  /**
   * Sets the tournamentService field directly, so the field must not be private.
   */
  public static void injectRepository(NetScoreRankFragment instance, SocialRepository repository) {
    instance.tournamentService = repository;
  }
}
