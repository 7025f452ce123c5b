/*
 * Assigns a given TournamentRepository to TournamentListFragment's repository field, so Dagger can
 * inject that member.
 */
package tw.com.welnenix.android.feature.more.tournament;

import app.tournament.TournamentRepository;

public abstract class TournamentListFragmentInjector implements dagger.MembersInjector {
  public static void setRepository(TournamentListFragment instance, TournamentRepository repository) {
    instance.repository = repository;
  }
}
