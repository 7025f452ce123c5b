package Da;

/**
 * Marks viewmodels.SearchViewModel as a view model that the Hilt view-model factory builds (the graph's key set); the
 * value itself carries no other meaning.
 */
public final class VideoSearchViewModelKeyModule {
    private VideoSearchViewModelKeyModule() {
    }

    /**
     * Always true: the graph needs only the key to exist, not its value.
     */
    public static boolean provide() {
        return true;
    }
}
