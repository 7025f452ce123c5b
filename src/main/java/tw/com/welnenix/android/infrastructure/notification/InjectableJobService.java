/*
 * Base JobIntentService that wires Hilt member injection into SyncSubscriptionService: the
 * component manager is created lazily and shared, and onCreate injects members before
 * JobIntentService starts handling work.
 */
package tw.com.welnenix.android.infrastructure.notification;

import androidx.core.app.JobIntentService;

import di.SyncSubscriptionServiceGeneratedInjector;

import dagger.hilt.android.internal.managers.ServiceComponentManager;

abstract class InjectableJobService extends JobIntentService implements dagger.hilt.internal.GeneratedComponentManagerHolder {

  private volatile ServiceComponentManager component;
  private final Object componentLock = new Object();
  private boolean injected = false;

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /**
   * Returns the component manager of this service, creating it on first use.
   */
  public final ServiceComponentManager componentManager() {
    // Double-checked locking on the volatile field builds the manager once even when several
    // threads ask at the same time.
    if (component == null) {
      synchronized (componentLock) {
        if (component == null) {
          component = createComponentManager();
        }
      }
    }
    return component;
  }

  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  /**
   * Injects the service's members once, before onCreate of the superclass runs.
   */
  protected void injectIfNeeded() {
    // The flag keeps repeated calls from injecting twice; the cast requires the instance to be a
    // SyncSubscriptionService.
    if (!injected) {
      injected = true;
      ((SyncSubscriptionServiceGeneratedInjector) this.generatedComponent())
          .injectSyncSubscriptionService((SyncSubscriptionService) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onCreate() {
    // Injection comes before super.onCreate so the fields are set before any work is handled.
    injectIfNeeded();
    super.onCreate();
  }
}
