/*
 * Declares a single method that takes a SubscriptionListFragment and returns nothing.
 * Implementations inject its dependencies.
 */
package subscription;

import tw.com.welnenix.android.feature.subscription.ui.SubscriptionListFragment;

/**
 * Injection entry point for SubscriptionListFragment.
 */
public interface SubscriptionListComponent {
    void injectListFragment(SubscriptionListFragment instance);
}
