/*
 * Declares a single method that takes a SubscriptionPlanFragment and returns nothing.
 * Implementations inject its dependencies.
 */
package subscription;

import tw.com.welnenix.android.feature.subscription.ui.SubscriptionPlanFragment;

/**
 * Injection entry point for SubscriptionPlanFragment.
 */
public interface UserSession2_GeneratedInjector {
    void injectPlanFragment(SubscriptionPlanFragment instance);
}
