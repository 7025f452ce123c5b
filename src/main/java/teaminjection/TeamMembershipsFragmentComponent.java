package teaminjection;

import tw.com.welnenix.android.feature.team.ui.TeamMembershipsFragment;

/**
 * The fragment component of the app's graph implements this for TeamFragmentBase's inject call;
 * it sets the list's presenter through TeamFieldInjector.
 */
public interface TeamMembershipsFragmentComponent {
    /**
     * The fragment's presenter stays unset until this has run for it.
     */
    void inject(TeamMembershipsFragment fragment);
}
