/*
 * Sets GroupGamePlayersFragment's package-private dataService field, which onViewCreated needs
 * before loading.
 */
package app.tournament2;

import app.golf.data.SocialRepository;

public abstract class GroupGamePlayersInjector implements dagger.MembersInjector {
  public static void injectDataService(GroupGamePlayersFragment instance, SocialRepository dataService) {
    instance.dataService = dataService;
  }
}
