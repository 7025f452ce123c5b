package Y9;

/**
 * Marks app.scorecard.viewmodel.ScoreCardViewModel as a view model that the Hilt view-model factory builds (the graph's key set); the
 * value itself carries no other meaning.
 */
public final class SwingVideoViewModelKeyModule {
    private SwingVideoViewModelKeyModule() {
    }

    /**
     * Always true: the graph needs only the key to exist, not its value.
     */
    public static boolean provide() {
        return true;
    }
}
