package app.team.addmember;

/**
 * Marks app.team.addmember.AddMembersViewModel as a view model that the Hilt view-model factory builds (the graph's key set); the
 * value itself carries no other meaning.
 */
public final class TeamMembersViewModelKeyModule {
    private TeamMembersViewModelKeyModule() {
    }

    /**
     * Always true; presence in the key set is what matters.
     */
    public static boolean provide() {
        return true;
    }
}
