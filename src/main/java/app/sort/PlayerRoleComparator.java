/*
 * Ranks a team's players by a chain of keys, each consulted only when all earlier ones tie. The
 * keys are user present, team ACL present, write access on the team, non-empty title, captain,
 * executive secretary, account state, and finally the real name, ordered as in the name
 * comparator. Every rule returns -1 to put the first player ahead, and compare casts its arguments
 * to players.
 */
package app.sort;

import com.parse.ParseACL;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel;
import tw.com.welnenix.android.infrastructure.parseobject.UserModel;

public class PlayerRoleComparator implements Comparator {
    public int comparePlayerRoles(GolfTeamPlayerModel golfTeamPlayer1, GolfTeamPlayerModel golfTeamPlayer2) {
        UserModel user1 = golfTeamPlayer1.getUser();
        UserModel user2 = golfTeamPlayer2.getUser();

        // Check if player has a valid user associated with the record
        if (user1 != null && user2 == null) {
            return -1;
        } else if (user1 == null && user2 != null) {
            return 1;
        }

        // Unlike the user check above, a pair where both users are null continues here rather than
        // returning 0.
        ParseACL team1ACL = golfTeamPlayer1.getGolfTeam().getACL();
        ParseACL team2ACL = golfTeamPlayer2.getGolfTeam().getACL();

        // Check if team has an ACL
        if (team1ACL != null && team2ACL == null) {
            return -1;
        } else if (team1ACL == null && team2ACL != null) {
            return 1;
        } else if (team1ACL == null && team2ACL == null) {
            return 0;
        }

        // Each player's own user is checked against their own team's ACL, so this favors players
        // who can write to the team, not the viewer.
        boolean isManagedOrCoManagedHasWriteACL1 = team1ACL.getWriteAccess(user1);
        boolean isManagedOrCoManagedHasWriteACL2 = team2ACL.getWriteAccess(user2);

        if (isManagedOrCoManagedHasWriteACL1 && !isManagedOrCoManagedHasWriteACL2) {
            return -1;
        } else if (!isManagedOrCoManagedHasWriteACL1 && isManagedOrCoManagedHasWriteACL2) {
            return 1;
        }

        String title1 = golfTeamPlayer1.getTitleInTeam();
        String title2 = golfTeamPlayer2.getTitleInTeam();

        // Check if player has a valid title in team
        boolean hasTitle1 = (title1 != null && !title1.equals(""));
        boolean hasTitle2 = (title2 != null && !title2.equals(""));

        if (hasTitle1 && !hasTitle2) {
            return -1;
        } else if (!hasTitle1 && hasTitle2) {
            return 1;
        }

        // Reached only when both or neither have a title, so captain ranks above secretary, which
        // ranks above any other title; a captain against a secretary returns -1 here.
        boolean isRole1Captain = (title1 != null && title1.equals("kWELNENIX_CAPTAIN"));
        boolean isRole2Captain = (title2 != null && title2.equals("kWELNENIX_CAPTAIN"));

        if (isRole1Captain && !isRole2Captain) {
            return -1;
        } else if (!isRole1Captain && isRole2Captain) {
            return 1;
        }

        boolean isRole1Secretary = (title1 != null && title1.equals("kWELNENIX_EXE_SECRETARY"));
        boolean isRole2Secretary = (title2 != null && title2.equals("kWELNENIX_EXE_SECRETARY"));

        if (isRole1Secretary && !isRole2Secretary) {
            return -1;
        } else if (!isRole1Secretary && isRole2Secretary) {
            return 1;
        }

        // Encodes account state so that 1001 sorts before 1002, and 1002 before 1003; for example
        // a pending member (1002) against an anonymous one (1003) returns -1.
        int state1 = 0;
        int state2 = 0;

        if (golfTeamPlayer1.getUser() == null || golfTeamPlayer1.getUser().isAnonymousUser()) {
            // Golfer has no WELNENIX account
            state1 = 1003;
        } else {
            // getStatus is read only for players with a non-anonymous user, and it must be
            // non-null here because equals is called on it.
            if (golfTeamPlayer1.getStatus().equals("USER_ACCEPTANCE_PENDING")) {
                // Golfer has a WELNENIX account but has not accepted yet
                state1 = 1002;
            } else {
                // Golfer has a WELNENIX account and is not pending acceptance
                state1 = 1001;
            }
        }

        if (golfTeamPlayer2.getUser() == null || golfTeamPlayer2.getUser().isAnonymousUser()) {
            // Golfer has no WELNENIX account
            state2 = 1003;
        } else {
            if (golfTeamPlayer2.getStatus().equals("USER_ACCEPTANCE_PENDING")) {
                // Golfer has a WELNENIX account but has not accepted yet
                state2 = 1002;
            } else {
                // Golfer has a WELNENIX account and is not pending acceptance
                state2 = 1001;
            }
        }

        if (state1 == 1001 && state2 != 1001) {
            return -1;
        } else if (state1 != 1001 && state2 == 1001) {
            return 1;
        } else if (state1 == 1002 && state2 == 1003) {
            return -1;
        } else if (state1 == 1003 && state2 == 1002) {
            return 1;
        } else if (user1 == null && user2 == null) {
            return 0;
        }

        String name1 = user1.getRealName();
        String name2 = user2.getRealName();

        // Check if player has a valid name
        if (name1 != null && name2 == null) {
            return -1;
        } else if (name1 == null && name2 != null) {
            return 1;
        } else if (name1 == null && name2 == null) {
            return 0;
        }

        // Applies the same empty-name rule as the name comparator, written with length checks.
        if (name1.length() > 0 && name2.length() == 0) {
            return -1;
        } else if (name2.length() > 0 && name1.length() == 0) {
            return 1;
        } else if (name1.length() == 0 && name2.length() == 0) {
            return 0;
        }

        // Only the first character is tested against the U+4E00–U+9FA5 range; a name starting
        // outside it sorts first, and names on the same side fall to the collator.
        String ch1 = name1.substring(0, 1);
        String ch2 = name2.substring(0, 1);

        if (!ch1.matches("[\\u4E00-\\u9FA5]+") && ch2.matches("[\\u4E00-\\u9FA5]+")) {
            return -1;
        } else if (ch1.matches("[\\u4E00-\\u9FA5]+") && !ch2.matches("[\\u4E00-\\u9FA5]+")) {
            return 1;
        } else {
            Collator collator = Collator.getInstance(Locale.TRADITIONAL_CHINESE);

            if (collator.compare(name1, name2) < 0) {
                return -1;
            } else if (collator.compare(name1, name2) > 0) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return comparePlayerRoles((GolfTeamPlayerModel)lhs, (GolfTeamPlayerModel)rhs);
    }
}
