package tw.com.welnenix.android.feature.team.ui;

/**
 * The fragment component of the app's graph implements this for AddNewTeamFragmentBase's inject
 * call; it sets the fragment's api field.
 */
public interface AddNewTeamFragment_GeneratedInjector {
    /**
     * Called at most once per fragment, guarded by the base's injected flag.
     */
    void injectAddNewTeamFragment(AddNewTeamFragment fragment);
}
