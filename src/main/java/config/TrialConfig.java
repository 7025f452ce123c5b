package config;

import com.parse.ParseUser;

import tw.com.welnenix.android.infrastructure.parseobject.UserModel;

/**
 * The GPS trial as the server grants it to the current user.
 */
public final class TrialConfig {

    private TrialConfig() {
    }

    /**
     * The number of one-day GPS trials the current user has left; 0 without a user or a count.
     */
    public static int getTrialDays() {
        UserModel user = (UserModel) ParseUser.getCurrentUser();
        if (user == null || user.getGPSTrialAvailableCount() == null) {
            return 0;
        }
        return user.getGPSTrialAvailableCount().intValue();
    }
}
