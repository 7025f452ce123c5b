/*
 * Supplies ScorecardViewModel objects that need no dependencies: create() always returns one
 * shared factory, built lazily when InstanceHolder is first touched, while get() and newInstance()
 * construct a new view model on each call.
 */
package tw.com.welnenix.android.score.viewmodel;

import javax.inject.Provider;

public final class ScorecardViewModel_Factory implements Provider {
  @Override
  public ScorecardViewModel get() {
    return newInstance();
  }

  public static ScorecardViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ScorecardViewModel newInstance() {
    return new ScorecardViewModel();
  }

  private static final class InstanceHolder {
    private static final ScorecardViewModel_Factory INSTANCE = new ScorecardViewModel_Factory();
  }
}
