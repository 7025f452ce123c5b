/*
 * Gives AddPrizeActivity Hilt dependency injection. The constructor registers inject to run once
 * the activity has a context, and inject passes the activity a single time to the generated
 * component's bindAddPrize. componentManager creates the ActivityComponentManager lazily. onCreate
 * prepares the SavedStateHandleHolder when the application holds a component, and onDestroy clears
 * it.
 */
package tw.com.welnenix.android.feature.team.game;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import app.tournament2.AddPrizeListener;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/** Hilt base of AddPrizeActivity (the name it extends): injects through AddPrizeListener once the context is there. */
abstract class GameBaseActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
  /**
   * Remains null when onCreate skipped the setup, and onDestroy checks for that.
   */
  private SavedStateHandleHolder savedStateHolder;

  /**
   * volatile, so the double-checked lock in componentManager shows other threads a fully built
   * manager.
   */
  private volatile ActivityComponentManager componentManagerCache;

  private final Object componentLock = new Object();

  /**
   * Keeps inject to one injection per activity.
   */
  private boolean injected = false;

  GameBaseActivity() {
    // The listener runs inside ComponentActivity.onCreate, so injected fields are set once the
    // subclass's super.onCreate returns.
    addOnContextAvailableListener(context -> inject());
  }

  @Override
  public final ActivityComponentManager componentManager() {
    if (componentManagerCache == null) {
      synchronized (componentLock) {
        if (componentManagerCache == null) {
          componentManagerCache = new ActivityComponentManager(this);
        }
      }
    }
    return componentManagerCache;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt builds this activity's injected view models, and the default factory handles the rest.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    if (!injected) {
      // Set before injecting. The cast that follows throws ClassCastException unless this is an
      // AddPrizeActivity.
      injected = true;
      ((AddPrizeListener) generatedComponent()).bindAddPrize((AddPrizeActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without an application holding a generated component, no holder is set up.
    if (getApplication() instanceof GeneratedComponentManager) {
      savedStateHolder = componentManager().getSavedStateHandleHolder();
      // An invalid holder receives the default creation extras, which SavedStateHandle view models
      // depend on.
      if (savedStateHolder.isInvalid()) {
        savedStateHolder.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (savedStateHolder != null) {
      savedStateHolder.clear();
    }
  }
}
