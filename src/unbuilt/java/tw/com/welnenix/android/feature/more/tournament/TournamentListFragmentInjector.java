package tw.com.welnenix.android.feature.more.tournament;

import Na.TournamentRepository;

/**
 * Sets the repository field of TournamentListFragment directly, so that field must not be private.
 */
public abstract class TournamentListFragmentInjector implements m8.a_2 {
  public static void setRepository(TournamentListFragment instance, TournamentRepository repository) {
    instance.repository = repository;
  }
}
