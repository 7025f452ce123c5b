package app.tournament2;

/**
 * Marks app.tournament2.TournamentPlayersViewModel as a view model that the Hilt view-model factory builds (the graph's key set); the
 * value itself carries no other meaning.
 */
public final class TeamGameViewModelKeyModule {
    private TeamGameViewModelKeyModule() {
    }

    /**
     * Constant true; the entry, not its value, does the marking.
     */
    public static boolean provide() {
        return true;
    }
}
