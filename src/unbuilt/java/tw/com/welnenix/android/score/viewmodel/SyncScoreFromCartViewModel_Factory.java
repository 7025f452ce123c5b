/*
 * Supplies SyncScoreFromCartViewModel objects, which take no constructor arguments; each get() or
 * newInstance() call makes a new one, and create() returns the single factory kept in
 * InstanceHolder.
 */
package tw.com.welnenix.android.score.viewmodel;

import javax.inject.Provider;

public final class SyncScoreFromCartViewModel_Factory implements Provider {
  @Override
  public SyncScoreFromCartViewModel get() {
    return newInstance();
  }

  public static SyncScoreFromCartViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SyncScoreFromCartViewModel newInstance() {
    return new SyncScoreFromCartViewModel();
  }

  /**
   * The JVM initializes this holder class only on first use, so the shared factory is created once
   * and only when needed.
   */
  private static final class InstanceHolder {
    private static final SyncScoreFromCartViewModel_Factory INSTANCE = new SyncScoreFromCartViewModel_Factory();
  }
}
