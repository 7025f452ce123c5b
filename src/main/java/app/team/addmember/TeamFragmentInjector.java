package app.team.addmember;

/**
 * The fragment component of the app's graph implements this for AddMemberFragment's Hilt base
 * (BaseFragment); it sets the fragment's SocialRepository field.
 */
public interface TeamFragmentInjector {
    /**
     * Takes the concrete fragment type so its repository field can be assigned.
     */
    void injectTeamFragment(AddMemberFragment fragment);
}
