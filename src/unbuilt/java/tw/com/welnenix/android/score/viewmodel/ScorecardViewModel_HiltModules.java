/*
 * Declares, through nested classes with private constructors, an abstract binding of
 * ScorecardViewModel as a ViewModel and a key provider that returns ScorecardViewModel's fully
 * qualified class name.
 */
package tw.com.welnenix.android.score.viewmodel;

import androidx.lifecycle.ViewModel;

public final class ScorecardViewModel_HiltModules {
  private ScorecardViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(ScorecardViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      return "tw.com.welnenix.android.score.viewmodel.ScorecardViewModel";
    }
  }
}
