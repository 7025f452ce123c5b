/*
 * Lets the injector assign a SocialRepository straight into TeamHandicapManagementFragment's
 * service field, so that field cannot be private.
 */
package tw.com.welnenix.android.feature.team.handicap;

import app.golf.data.SocialRepository;
import dagger.MembersInjector;

public abstract class TeamHandicapManagementFragment_MembersInjector implements MembersInjector<TeamHandicapManagementFragment> {
  public static void injectService(TeamHandicapManagementFragment instance, SocialRepository service) {
    instance.service = service;
  }
}
