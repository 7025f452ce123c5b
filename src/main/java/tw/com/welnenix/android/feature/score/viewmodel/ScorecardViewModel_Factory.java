/*
 * Supplies ScorecardViewModel to the injector; it has no dependencies, so create returns one
 * shared factory from the holder, while get and newInstance build a fresh view model on every
 * call.
 */
package tw.com.welnenix.android.feature.score.viewmodel;

import dagger.internal.Factory;

public final class ScorecardViewModel_Factory implements Factory<ScorecardViewModel> {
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
