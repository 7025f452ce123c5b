package tw.com.welnenix.android.feature.team.ui;

import app.golf.data.SocialRepository;

/**
 * Sets the api field of AddNewTeamFragment directly, so that field must not be private.
 */
public abstract class AddNewTeamFragment_MembersInjector implements dagger.MembersInjector {
    /**
     * Assigns the given value as it is, null included, with nothing else done.
     */
    public static void injectApi(AddNewTeamFragment instance, SocialRepository api) {
        instance.api = api;
    }
}
