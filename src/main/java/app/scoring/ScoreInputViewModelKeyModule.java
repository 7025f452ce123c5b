package app.scoring;

/**
 * Marks app.scoring.ScoreInputViewModel as a view model that the Hilt view-model factory builds (the graph's key set); the
 * value itself carries no other meaning.
 */
public final class ScoreInputViewModelKeyModule {
    /**
     * No instances: the class holds only the static provider.
     */
    private ScoreInputViewModelKeyModule() {
    }

    /**
     * Always true; the entry's presence, not its value, marks the view model.
     */
    public static boolean provide() {
        return true;
    }
}
