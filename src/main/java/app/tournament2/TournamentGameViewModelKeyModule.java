package app.tournament2;

/**
 * Marks tw.com.welnenix.android.feature.team.game.TournamentPostViewModel as a view model that the Hilt view-model factory builds (the graph's key set); the
 * value itself carries no other meaning.
 */
public final class TournamentGameViewModelKeyModule {
    private TournamentGameViewModelKeyModule() {
    }

    /**
     * Always true, so the value cannot tell one view model from another.
     */
    public static boolean provide() {
        return true;
    }
}
