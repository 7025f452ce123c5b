/*
 * Adapts SyncScoreFromCartViewModel_HiltModules.KeyModule.provide() to a Factory<Boolean>; get
 * boxes the constant true, and create always returns one shared factory.
 */
package tw.com.welnenix.android.feature.score.viewmodel;

import dagger.internal.Factory;

public final class SyncScoreFromCartViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SyncScoreFromCartViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SyncScoreFromCartViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holder idiom: the JVM creates INSTANCE the first time create() loads this nested class,
   * exactly once.
   */
  private static final class InstanceHolder {
    private static final SyncScoreFromCartViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SyncScoreFromCartViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
