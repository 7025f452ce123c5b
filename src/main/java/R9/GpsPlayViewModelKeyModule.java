package R9;

/**
 * Marks app.golf.gps.GpsScoreCardViewModel2 as a view model that the Hilt view-model factory builds (the graph's key set); the
 * value itself carries no other meaning.
 */
public final class GpsPlayViewModelKeyModule {
    private GpsPlayViewModelKeyModule() {
    }

    /**
     * Always true: the graph needs only the key to exist, not its value.
     */
    public static boolean provide() {
        return true;
    }
}
