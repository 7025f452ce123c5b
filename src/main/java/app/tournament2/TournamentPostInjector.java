/*
 * Sets TournamentPostFragment2's package-private dataService field, which onCreate may already
 * call.
 */
package app.tournament2;

import app.golf.data.SocialRepository;

public abstract class TournamentPostInjector implements dagger.MembersInjector {
  public static void injectDataService(TournamentPostFragment2 instance, SocialRepository dataService) {
    instance.dataService = dataService;
  }
}
