package Da;

/**
 * Marks viewmodel.SearchVideoResultViewModel as a view model that the Hilt view-model factory builds (the graph's key set); the
 * value itself carries no other meaning.
 */
public final class VideoCategoryViewModelKeyModule {
    private VideoCategoryViewModelKeyModule() {
    }

    /**
     * Always true: the graph needs only the key to exist, not its value.
     */
    public static boolean provide() {
        return true;
    }
}
