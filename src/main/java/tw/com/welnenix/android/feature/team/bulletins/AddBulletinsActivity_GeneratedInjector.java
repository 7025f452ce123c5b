package tw.com.welnenix.android.feature.team.bulletins;

/**
 * The activity component of the app's graph implements this for BaseTeamActivity's inject call.
 */
public interface AddBulletinsActivity_GeneratedInjector {
    /**
     * Called at most once per activity, because BaseTeamActivity's injected flag guards the call.
     */
    void injectAddBulletinsActivity(AddBulletinsActivity activity);
}
