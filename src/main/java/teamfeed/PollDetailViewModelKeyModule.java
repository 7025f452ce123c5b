package teamfeed;

/**
 * Marks tw.com.welnenix.android.feature.team.bulletins.PollViewModel as a view model that the Hilt view-model factory builds (the graph's key set); the
 * value itself carries no other meaning.
 */
public final class PollDetailViewModelKeyModule {
    /**
     * Holds only the static provider, so it is never instantiated.
     */
    private PollDetailViewModelKeyModule() {
    }

    public static boolean provide() {
        return true;
    }
}
