package app.tournament2;

import app.golf.data.SocialRepository;

/**
 * Sets the repository field on the fragment.
 */
public abstract class GroupGamePlayersInjector implements m8.a_2 {
  public static void injectDataService(GroupGamePlayersFragment instance, SocialRepository dataService) {
    instance.dataService = dataService;
  }
}
