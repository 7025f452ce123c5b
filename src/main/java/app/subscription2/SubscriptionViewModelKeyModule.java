package app.subscription2;

/**
 * Marks app.subscription2.BillingViewModel as a view model that the Hilt view-model factory builds (the graph's key set); the
 * value itself carries no other meaning.
 */
public final class SubscriptionViewModelKeyModule {
    private SubscriptionViewModelKeyModule() {
    }

    /**
     * Always true; the entry's presence, not its value, is the mark.
     */
    public static boolean provide() {
        return true;
    }
}
