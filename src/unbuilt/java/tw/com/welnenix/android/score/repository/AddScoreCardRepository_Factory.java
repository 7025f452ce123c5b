/*
 * Supplies AddScoreCardRepository to Dagger: get and newInstance build a fresh repository on every
 * call, while create returns one shared factory kept in a lazily loaded holder class.
 */
package tw.com.welnenix.android.score.repository;

import dagger.internal.Factory;

public final class AddScoreCardRepository_Factory implements Factory {
  @Override
  public AddScoreCardRepository get() {
    return newInstance();
  }

  public static AddScoreCardRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AddScoreCardRepository newInstance() {
    return new AddScoreCardRepository();
  }

  private static final class InstanceHolder {
    private static final AddScoreCardRepository_Factory INSTANCE = new AddScoreCardRepository_Factory();
  }
}
