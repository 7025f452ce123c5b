/*
 * Orders a user's team memberships for a list, consulting each key only when every earlier key
 * ties. Memberships awaiting the user's acceptance come first, then active ones. After that the
 * keys are team present, team ACL present, whether the logged-in user can write to the team,
 * larger member count, and later update time. Admin-pending memberships go last among the
 * remaining ties.
 */
package app.sort;

import com.parse.ParseACL;
import com.parse.ParseUser;

import java.util.Comparator;

import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamModel;
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel;
import tw.com.welnenix.android.infrastructure.parseobject.UserModel;

public class TeamComparator implements Comparator {
    public int compareTeams(GolfTeamPlayerModel player1, GolfTeamPlayerModel player2) {
        // Both statuses must be non-null, since equals is called on them before any other check.
        String status1 = player1.getStatus();
        String status2 = player2.getStatus();

        // Check if the player's acceptance is pending
        if (status1.equals("USER_ACCEPTANCE_PENDING") ==  true && status2.equals("USER_ACCEPTANCE_PENDING") ==  false) {
            return -1;
        } else if (status1.equals("USER_ACCEPTANCE_PENDING") ==  false && status2.equals("USER_ACCEPTANCE_PENDING") ==  true) {
            return 1;
        }

        // Check if team is active
        if (status1.equals("ACTIVE") ==  true && status2.equals("ACTIVE") ==  false) {
            return -1;
        } else if (status1.equals("ACTIVE") ==  false && status2.equals("ACTIVE") ==  true) {
            return 1;
        }

        GolfTeamModel team1 = player1.getGolfTeam();
        GolfTeamModel team2 = player2.getGolfTeam();
        // Write access below is judged for the logged-in user on both teams, not for the players
        // being compared.
        UserModel currentUser = (UserModel)ParseUser.getCurrentUser();

        // Check if team info exists
        if (team1 != null && team2 == null) {
            return -1;
        } else if (team1 == null && team2 != null) {
            return 1;
        } else if (team1 == null && team2 == null) {
            return 0;
        }

        ParseACL team1ACL = team1.getACL();
        ParseACL team2ACL = team2.getACL();

        // Check if team has an ACL
        if (team1ACL != null && team2ACL == null) {
            String teamId = team2.getObjectId();
            return -1;
        } else if (team1ACL == null && team2ACL != null) {
            String teamId = team1.getObjectId();
            return 1;
        } else if (team1ACL == null && team2ACL == null) {
            String team1Id = team1.getObjectId();
            String team2Id = team2.getObjectId();
            return 0;
        }

        // A team the current user may write to goes ahead of one they may not; if both or neither
        // are writable, the comparison falls through to member count.
        boolean isManagedOrCoManagedHasWriteACL1 = team1.getACL().getWriteAccess(currentUser);
        boolean isManagedOrCoManagedHasWriteACL2 = team2.getACL().getWriteAccess(currentUser);

        // User can modify the team
        if (isManagedOrCoManagedHasWriteACL1 &&!isManagedOrCoManagedHasWriteACL2) {
            return -1;
        } else if (!isManagedOrCoManagedHasWriteACL1 && isManagedOrCoManagedHasWriteACL2) {
            return 1;
        }

        int team1Count = team1.getTeamMemberCount();
        int team2Count = team2.getTeamMemberCount();

        // Check team member count
        if (team1Count > team2Count) {
            return -1;
        } else if (team2Count > team1Count) {
            return 1;
        }

        // Check team update time
        int updatedAtCompare = team1.getUpdatedAt().compareTo(team2.getUpdatedAt());

        // The more recently updated team goes first: team1 updated after team2 makes this 1 and
        // returns -1.
        if (updatedAtCompare == 1) {
            return -1;
        } else if (updatedAtCompare == -1) {
            return 1;
        }

        // Check if team is admin pending
        if (status1.equals("ADMIN_ACCEPTANCE_PENDING") ==  true && status2.equals("ADMIN_ACCEPTANCE_PENDING") ==  false) {
            return 1;
        } else if (status1.equals("ADMIN_ACCEPTANCE_PENDING") ==  false && status2.equals("ADMIN_ACCEPTANCE_PENDING") ==  true) {
            return -1;
        }

        return 0;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareTeams((GolfTeamPlayerModel)lhs, (GolfTeamPlayerModel)rhs);
    }

}
