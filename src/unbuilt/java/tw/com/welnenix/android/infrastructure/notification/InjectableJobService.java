package tw.com.welnenix.android.infrastructure.notification;

import androidx.core.app.JobIntentService;

import di.SyncSubscriptionServiceGeneratedInjector;

import u8.h_2;

/**
 * Lazily builds a component manager once and injects members before the superclass onCreate runs.
 */
abstract class InjectableJobService extends JobIntentService implements w8.c_2 {

  private volatile h_2 component;
  private final Object componentLock = new Object();
  private boolean injected = false;

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /**
   * Returns the component manager of this service, creating it on first use.
   */
  public final h_2 componentManager() {
    // Double-checked locking; the volatile field makes the fully built manager visible to other
    // threads.
    if (component == null) {
      synchronized (componentLock) {
        if (component == null) {
          component = createComponentManager();
        }
      }
    }
    return component;
  }

  protected h_2 createComponentManager() {
    return new h_2(this);
  }

  /**
   * Injects the service's members once, before onCreate of the superclass runs.
   */
  protected void injectIfNeeded() {
    // The flag keeps injection to a single run even if onCreate is called again.
    if (!injected) {
      injected = true;
      ((SyncSubscriptionServiceGeneratedInjector) this.generatedComponent())
          .injectSyncSubscriptionService((SyncSubscriptionService) w8.e_2.a(this));
    }
  }

  @Override
  public void onCreate() {
    injectIfNeeded();
    super.onCreate();
  }
}
