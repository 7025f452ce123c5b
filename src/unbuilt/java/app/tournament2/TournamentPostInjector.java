package app.tournament2;

import app.golf.data.SocialRepository;

/**
 * Sets the repository field on the fragment.
 */
public abstract class TournamentPostInjector implements m8.a_2 {
  public static void injectDataService(TournamentPostFragment2 instance, SocialRepository dataService) {
    instance.dataService = dataService;
  }
}
