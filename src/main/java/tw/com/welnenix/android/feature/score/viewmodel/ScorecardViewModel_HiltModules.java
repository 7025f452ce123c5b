/*
 * Groups two modules for ScorecardViewModel: KeyModule supplies a constant true, and BindsModule
 * declares that a ScorecardViewModel is bound as a ViewModel.
 */
package tw.com.welnenix.android.feature.score.viewmodel;

import androidx.lifecycle.ViewModel;

public final class ScorecardViewModel_HiltModules {
  /**
   * Never instantiated; it only nests the modules.
   */
  private ScorecardViewModel_HiltModules() {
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

    public abstract ViewModel binds(ScorecardViewModel vm);
  }
}
