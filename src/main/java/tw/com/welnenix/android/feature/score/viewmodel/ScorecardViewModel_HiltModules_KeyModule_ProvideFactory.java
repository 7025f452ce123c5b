/*
 * Adapts ScorecardViewModel_HiltModules.KeyModule.provide() to a Factory<Boolean>; get returns the
 * boxed constant true, and create returns the same shared factory every time.
 */
package tw.com.welnenix.android.feature.score.viewmodel;

import dagger.internal.Factory;

public final class ScorecardViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ScorecardViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ScorecardViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holder idiom: INSTANCE is built once, when create() first loads this class.
   */
  private static final class InstanceHolder {
    private static final ScorecardViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ScorecardViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
