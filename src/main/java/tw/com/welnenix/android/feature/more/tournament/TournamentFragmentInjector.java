/*
 * Assigns a given TournamentRepository to a TournamentFragment's dataRepository field, so Dagger
 * can inject that member.
 */
package tw.com.welnenix.android.feature.more.tournament;

import app.tournament.TournamentRepository;

public abstract class TournamentFragmentInjector implements dagger.MembersInjector {
  public static void setRepository(TournamentFragment instance, TournamentRepository repository) {
    instance.dataRepository = repository;
  }
}
