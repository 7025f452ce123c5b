package tw.com.welnenix.android.score.repository;

import cd.a_2;

/**
 * Stateless factory; every get() call builds a new repository rather than reusing one.
 */
public final class AddScoreCardRepository_Factory implements a_2 {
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

  /**
   * The holder class delays creating the shared factory until create() is first called.
   */
  private static final class InstanceHolder {
    private static final AddScoreCardRepository_Factory INSTANCE = new AddScoreCardRepository_Factory();
  }
}
