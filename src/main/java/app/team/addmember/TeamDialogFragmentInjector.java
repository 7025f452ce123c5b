package app.team.addmember;

/**
 * The fragment component of the app's graph implements this for ContactSearchFragment's Hilt base
 * (HiltBaseDialogFragment); it sets the fragment's SocialRepository field.
 */
public interface TeamDialogFragmentInjector {
    /**
     * Takes the concrete fragment so its package-visible field can be set.
     */
    void injectTeamDialogFragment(ContactSearchFragment fragment);
}
