/*
 * Base activity that performs dependency injection for ScoreInputActivity. The constructor
 * registers a context-available listener that calls inject, which casts the lazily created
 * activity component to ScoreInputActivity_GeneratedInjector and injects this instance at most
 * once. onCreate sets up a saved-state holder that onDestroy clears, and the default view model
 * factory is wrapped so view models can come from the component.
 */
package tw.com.welnenix.android.feature.scoreinput;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import scoring.ScoreInputActivity_GeneratedInjector;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltScoreInputActivity extends AppCompatActivity
    implements GeneratedComponentManagerHolder {
  /**
   * Read without the lock on the fast path; volatile makes a manager published inside the
   * synchronized block visible to other threads.
   */
  private volatile ActivityComponentManager componentManagerCache;

  private final Object componentManagerLock = new Object();

  private SavedStateHandleHolder savedStateHolder;

  HiltScoreInputActivity() {
    super();
    // Injection is deferred to the context-available callback rather than run here, so it happens
    // only once the activity has a context.
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(
        new OnContextAvailableListener() {
          @Override
          public void onContextAvailable(Context context) {
            inject();
          }
        });
  }

  private void initSavedStateHandleHolder() {
    // Runs only when the application hosts a generated component; otherwise savedStateHolder stays
    // null and onDestroy skips clearing it.
    if (getApplication() instanceof GeneratedComponentManager) {
      savedStateHolder = componentManager().getSavedStateHandleHolder();
      // An invalid holder first receives this activity's default view model creation extras.
      if (savedStateHolder.isInvalid()) {
        savedStateHolder.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  public final ActivityComponentManager componentManager() {
    // Double-checked locking: the second null check inside the lock stops two threads that both
    // saw null from each creating a manager.
    if (componentManagerCache == null) {
      synchronized (componentManagerLock) {
        if (componentManagerCache == null) {
          componentManagerCache = createComponentManager();
        }
      }
    }
    return componentManagerCache;
  }

  /**
   * Returns a new {@link ActivityComponentManager}.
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
    return DefaultViewModelFactories.getActivityFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    // The flag turns repeat calls into no-ops, so the component injects this activity only once.
    if (!injected) {
      injected = true;
      ((ScoreInputActivity_GeneratedInjector) generatedComponent()).injectScoreInputActivity(
          UnsafeCasts.<ScoreInputActivity>unsafeCast(this));
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initSavedStateHandleHolder();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (savedStateHolder != null) {
      savedStateHolder.clear();
    }
  }

  private boolean injected = false;
}
