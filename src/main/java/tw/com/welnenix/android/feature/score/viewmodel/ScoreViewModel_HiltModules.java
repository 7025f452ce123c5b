/*
 * Groups two modules for ScoreViewModel: KeyModule supplies a constant true, and BindsModule
 * declares that a ScoreViewModel is bound as a ViewModel.
 */
package tw.com.welnenix.android.feature.score.viewmodel;

import androidx.lifecycle.ViewModel;

public final class ScoreViewModel_HiltModules {
  /**
   * Never instantiated; it only nests the two modules.
   */
  private ScoreViewModel_HiltModules() {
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

    public abstract ViewModel binds(ScoreViewModel vm);
  }
}
