/*
 * Assigns a SubscriptionRepository to the injected subscriptionApi field of a
 * SyncSubscriptionService, in the form of a Dagger members injector.
 */
package tw.com.welnenix.android.infrastructure.notification;

import app.subscription.SubscriptionRepository;

public abstract class SyncSubscriptionApiInjector implements dagger.MembersInjector {
  public static void injectSubscriptionApi(SyncSubscriptionService instance, SubscriptionRepository subscriptionApi) {
    instance.subscriptionApi = subscriptionApi;
  }
}
