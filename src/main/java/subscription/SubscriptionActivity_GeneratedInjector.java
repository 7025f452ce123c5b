/*
 * Declares a single method that takes a SubscriptionActivity and returns nothing. Implementations
 * inject its dependencies.
 */
package subscription;

import tw.com.welnenix.android.feature.subscription.ui.SubscriptionActivity;

/**
 * Injection entry point for SubscriptionActivity.
 */
public interface SubscriptionActivity_GeneratedInjector {
    void injectSubscriptionActivity(SubscriptionActivity instance);
}
