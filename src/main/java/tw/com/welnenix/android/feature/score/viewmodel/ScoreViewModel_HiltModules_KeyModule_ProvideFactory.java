/*
 * Exposes ScoreViewModel_HiltModules.KeyModule.provide() as a Factory<Boolean>: get boxes the
 * constant true, and create hands out one shared factory instance.
 */
package tw.com.welnenix.android.feature.score.viewmodel;

import dagger.internal.Factory;

public final class ScoreViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ScoreViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ScoreViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holder idiom: the JVM builds INSTANCE the first time create() touches this class, once per
   * class loader, with no explicit locking.
   */
  private static final class InstanceHolder {
    private static final ScoreViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ScoreViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
