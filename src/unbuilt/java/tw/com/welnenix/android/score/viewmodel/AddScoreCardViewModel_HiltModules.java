/*
 * Holds two nested classes with private constructors for AddScoreCardViewModel: BindsModule
 * declares an abstract binding of it as a ViewModel, and KeyModule returns its fully qualified
 * class name as the key string.
 */
package tw.com.welnenix.android.score.viewmodel;

import androidx.lifecycle.ViewModel;

public final class AddScoreCardViewModel_HiltModules {
  private AddScoreCardViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(AddScoreCardViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      return "tw.com.welnenix.android.score.viewmodel.AddScoreCardViewModel";
    }
  }
}
