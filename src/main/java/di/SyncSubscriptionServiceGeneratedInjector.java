package di;

import tw.com.welnenix.android.infrastructure.notification.SyncSubscriptionService;

/**
 * The service's base class casts its component to this type to fill the service's injected
 * fields.
 */
public interface SyncSubscriptionServiceGeneratedInjector {
  void injectSyncSubscriptionService(SyncSubscriptionService syncSubscriptionService);
}
