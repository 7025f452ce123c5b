/*
 * Updates fields on Parse users and saves them in the background: clearing the current user's
 * favorite team list and bumping a run counter.
 */
package app.golf.ui;

import com.parse.ParseUser;

import java.util.ArrayList;

import tw.com.welnenix.android.infrastructure.parseobject.UserModel;

public class UserUtils {


    public static void removeFavoriteTeams() {
        UserModel user = (UserModel) ParseUser.getCurrentUser();

        ArrayList<String> favoriteTeams = (ArrayList<String>) user.get("favoriteTeams");
        // An absent or empty list skips the save entirely, so no network write happens.
        if (favoriteTeams == null || favoriteTeams.size() <= 0) {
            return;
        }

        user.remove("favoriteTeams");
        user.saveInBackground(e -> {
            if (e != null) {
                // A failed immediate save is retried through saveEventually.
                user.saveEventually();
            }
        });
    }

    public static void incrementRunCount(ParseUser user) {
        // Only users that already have an objectId are incremented; save errors are ignored.
        if (user != null && user.getObjectId() != null) {
            user.increment("runCount");
            user.saveInBackground(e -> {
            });
        }
    }
}
