/*
 * Attaches a Hilt activity component to the screen that picks a player from contacts and injects
 * its fields once. A context listener registered in each constructor calls inject(), which casts
 * the component from the lazily built manager to SelectPlayerFromContactActivity_GeneratedInjector
 * behind a one-shot flag. onCreate ties the manager's saved-state holder to the view-model
 * creation extras, onDestroy clears it, and the wrapped view-model factory lets Hilt view models
 * be created.
 */
package tw.com.welnenix.android.feature.score.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

abstract class Hilt_SelectPlayerFromContactActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
  /**
   * Volatile, paired with the lock below, so the manager is created once and published fully built
   * to every thread.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  /**
   * Null until onCreate finds a Hilt application; it stays null otherwise.
   */
  private SavedStateHandleHolder savedStateHandleHolder;

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() { 
    return componentManager_2().generatedComponent();
  }

  @Override
  public GeneratedComponentManager<Object> componentManager() { 
    // Returns the same instance as componentManager_2, typed as the general interface.
    return componentManager_2();
  }

  public final ActivityComponentManager componentManager_2() { 
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        // Rechecked under the lock because another thread may have created the manager between the
        // first check and acquiring the lock.
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }

    return componentManager;
  }

  Hilt_SelectPlayerFromContactActivity() {
    super();
    _initHiltInternal();
  }

  Hilt_SelectPlayerFromContactActivity(int contentLayoutId) {
    super(contentLayoutId);
    // Registering the listener in both constructors means every instance injects, whichever
    // constructor was used.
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

  protected void inject() {
    if (!injected) {
      // Set before the injection call, so a second context event, or a call from inside injection,
      // finds it true and returns at once.
      injected = true;
      
      ((SelectPlayerFromContactActivity_GeneratedInjector) generatedComponent()).injectSelectPlayerFromContactActivity(UnsafeCasts.<SelectPlayerFromContactActivity>unsafeCast(this));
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
    if (savedStateHandleHolder != null) {
      // Releases what the holder kept for this activity; the null check covers applications where
      // it was never set.
      savedStateHandleHolder.clear();
    }
  }

  private void initSavedStateHandleHolder() {
    if (getApplication() instanceof GeneratedComponentManager) {
      savedStateHandleHolder = componentManager_2().getSavedStateHandleHolder();
      // Only a holder reported as invalid receives the activity's creation extras; a valid one is
      // left as it is.
      if (savedStateHandleHolder.isInvalid()) {
        savedStateHandleHolder.setExtras(this.getDefaultViewModelCreationExtras());
      }
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
