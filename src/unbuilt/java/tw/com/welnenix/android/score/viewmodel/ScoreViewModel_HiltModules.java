/*
 * Pairs an abstract BindsModule that exposes ScoreViewModel as a ViewModel with a KeyModule whose
 * provide() returns ScoreViewModel's fully qualified class name as its key.
 */
package tw.com.welnenix.android.score.viewmodel;

import androidx.lifecycle.ViewModel;

public final class ScoreViewModel_HiltModules {
  private ScoreViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(ScoreViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      return "tw.com.welnenix.android.score.viewmodel.ScoreViewModel";
    }
  }
}
