/*
 * Groups two modules for SyncScoreFromCartViewModel: KeyModule supplies a constant true, and
 * BindsModule declares that a SyncScoreFromCartViewModel is bound as a ViewModel.
 */
package tw.com.welnenix.android.feature.score.viewmodel;

import androidx.lifecycle.ViewModel;

public final class SyncScoreFromCartViewModel_HiltModules {
  /**
   * Never instantiated; it only nests the modules.
   */
  private SyncScoreFromCartViewModel_HiltModules() {
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static boolean provide() {
      return true;
    }
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(SyncScoreFromCartViewModel vm);
  }
}
