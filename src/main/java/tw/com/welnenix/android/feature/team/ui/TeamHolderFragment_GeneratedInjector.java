package tw.com.welnenix.android.feature.team.ui;

/**
 * The fragment component of the app's graph implements this for BaseTeamFragment's inject call.
 */
public interface TeamHolderFragment_GeneratedInjector {
    /**
     * Runs at most once per fragment, guarded by the base's injected flag.
     */
    void injectTeamHolderFragment(TeamHolderFragment fragment);
}
