package Z9;

import tw.com.welnenix.android.feature.more.tournament.TournamentListFragment;

/** Injects the tournament list; the fragment component of the app's graph implements it. */
public interface TournamentListComponent {
    /**
     * Must run before the fragment reads any of its injected fields.
     */
    void injectFragment(TournamentListFragment fragment);
}
