/*
 * Supplies ScoreRepository to Dagger: every get or newInstance call returns a new repository, and
 * create returns the single factory kept in a holder class.
 */
package tw.com.welnenix.android.score.repository;

import dagger.internal.Factory;

public final class ScoreRepository_Factory implements Factory {
  @Override
  public ScoreRepository get() {
    return newInstance();
  }

  public static ScoreRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ScoreRepository newInstance() {
    return new ScoreRepository();
  }

  private static final class InstanceHolder {
    private static final ScoreRepository_Factory INSTANCE = new ScoreRepository_Factory();
  }
}
