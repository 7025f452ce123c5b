/*
 * Nests an abstract BindsModule that maps SyncScoreFromCartViewModel to ViewModel and a KeyModule
 * whose provide() gives that class's fully qualified name as a string key.
 */
package tw.com.welnenix.android.score.viewmodel;

import androidx.lifecycle.ViewModel;

public final class SyncScoreFromCartViewModel_HiltModules {
  private SyncScoreFromCartViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(SyncScoreFromCartViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      return "tw.com.welnenix.android.score.viewmodel.SyncScoreFromCartViewModel";
    }
  }
}
