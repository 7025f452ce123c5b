/*
 * Supplies ScoreRepository instances through one shared factory: create returns a
 * holder-initialized singleton, and get builds a new repository on each call through newInstance.
 */
package tw.com.welnenix.android.feature.score.repository;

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
