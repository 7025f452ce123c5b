/*
 * Gives TeamGameScoreActivity its Hilt activity component and hands the activity to it once. The
 * constructor registers a context-available listener that calls inject, which casts the component
 * from componentManager to TeamGameScoreActivityInjector and calls inject with this activity.
 * onCreate then takes a saved-state holder from the same manager, and onDestroy clears it.
 */
package tw.com.welnenix.android.feature.team.game;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;
import app.tournament2.TeamGameScoreActivityInjector;

abstract class TeamGameScoreActivityBase extends AppCompatActivity implements GeneratedComponentManagerHolder {
  private SavedStateHandleHolder savedStateHolder;

  private volatile ActivityComponentManager componentManagerCache;

  private final Object componentLock = new Object();

  private boolean injected = false;

  TeamGameScoreActivityBase() {
    super();
    // Done in the constructor so the listener exists before onCreate reports that the context is
    // available.
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  private void initSavedStateHandleHolder() {
    // If the Application is not a GeneratedComponentManager no holder is fetched, leaving
    // savedStateHolder null for onDestroy to skip.
    if (getApplication() instanceof GeneratedComponentManager) {
      savedStateHolder = componentManager().getSavedStateHandleHolder();
      // An invalid holder receives the activity's default view model creation extras.
      if (savedStateHolder.isInvalid()) {
        savedStateHolder.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // The volatile field allows a lock-free read once set, and the inner check keeps racing
    // threads to one manager.
    if (componentManagerCache == null) {
      synchronized (componentLock) {
        if (componentManagerCache == null) {
          componentManagerCache = createComponentManager();
        }
      }
    }
    return componentManagerCache;
  }

  /**
   * Creates the component manager.
   */
  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    // The flag keeps injection to a single call per activity instance.
    if (!injected) {
      injected = true;
      ((TeamGameScoreActivityInjector) generatedComponent()).inject((TeamGameScoreActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // inject runs from the context-available listener inside super.onCreate, so it comes before
    // the holder is set up here.
    super.onCreate(savedInstanceState);
    initSavedStateHandleHolder();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Null when initSavedStateHandleHolder skipped the holder.
    if (savedStateHolder != null) {
      savedStateHolder.clear();
    }
  }
}
