package app.cards.ui;

/**
 * Marks app.cards.ui.PhotoScorecardViewModel as a view model that the Hilt view-model factory builds (the graph's key set); the
 * value itself carries no other meaning.
 */
public final class PhotoScorecardViewModelKeyModule {
    private PhotoScorecardViewModelKeyModule() {
    }

    /**
     * Returns true in every case; only the key's presence counts.
     */
    public static boolean provide() {
        return true;
    }
}
