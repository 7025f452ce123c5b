/*
 * Base activity that injects SubscriptionActivity through its generated component. A listener
 * added in the constructor calls inject when a context becomes available; inject casts the
 * component, built once by componentManager, to SubscriptionActivity_GeneratedInjector. onCreate
 * prepares the saved-state holder and onDestroy clears it, while
 * getDefaultViewModelProviderFactory wraps the superclass factory for component-backed view
 * models.
 */
package tw.com.welnenix.android.feature.subscription.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import subscription.SubscriptionActivity_GeneratedInjector;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltSubscriptionActivity extends AppCompatActivity
    implements GeneratedComponentManagerHolder {
  /**
   * Volatile so a manager assigned under the lock is seen by threads that read it without locking.
   */
  private volatile ActivityComponentManager componentManagerCache;

  private final Object componentManagerLock = new Object();

  private SavedStateHandleHolder savedStateHolder;

  HiltSubscriptionActivity() {
    super();
    // Only registers the listener; injection itself waits for the context-available callback.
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
    // Skipped when the application is not a GeneratedComponentManager, leaving savedStateHolder
    // null so onDestroy does nothing.
    if (getApplication() instanceof GeneratedComponentManager) {
      savedStateHolder = componentManager().getSavedStateHandleHolder();
      // Only an invalid holder is given this activity's default creation extras.
      if (savedStateHolder.isInvalid()) {
        savedStateHolder.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  public final ActivityComponentManager componentManager() {
    // Checked twice: once without the lock for speed and again inside it, so at most one manager
    // is ever created.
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
    // Guard flag: later calls return without injecting again.
    if (!injected) {
      injected = true;
      ((SubscriptionActivity_GeneratedInjector) generatedComponent()).injectSubscriptionActivity(
          UnsafeCasts.<SubscriptionActivity>unsafeCast(this));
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
