/*
 * Orders team players by their user's real name. Players with a user come first, then those with a
 * non-null name, then those with a non-empty name. Next, names starting outside U+4E00–U+9FA5
 * precede those starting inside it, and the rest are ranked by a Traditional Chinese collator.
 * compare casts both arguments, so elements that are not players throw ClassCastException.
 */
package app.sort;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel;
import tw.com.welnenix.android.infrastructure.parseobject.UserModel;

public class PlayerNameComparator implements Comparator {
    public int comparePlayerNames(GolfTeamPlayerModel golfTeamPlayer1, GolfTeamPlayerModel golfTeamPlayer2) {
        UserModel user1 = golfTeamPlayer1.getUser();
        UserModel user2 = golfTeamPlayer2.getUser();

        // Check if player has a valid user associated with the record
        if (user1 != null && user2 == null) {
            return -1;
        } else if (user1 == null && user2 != null) {
            return 1;
        } else if (user1 == null && user2 == null) {
            // When both users are missing the comparison ends here, so the name lookups below
            // always have two users.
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

        if (!name1.isEmpty() && name2.isEmpty()) {
            return -1;
        } else if (name1.isEmpty() && !name2.isEmpty()) {
            return 1;
        } else if (name1.isEmpty() && name2.isEmpty()) {
            return 0;
        }

        // Only the first character decides the range test; for example "Amy" against a name
        // starting at U+4E00 returns -1, placing Amy first.
        String ch1 = name1.substring(0, 1);
        String ch2 = name2.substring(0, 1);

        if (!ch1.matches("[\\u4E00-\\u9FA5]+") && ch2.matches("[\\u4E00-\\u9FA5]+")) {
            return -1;
        } else if (ch1.matches("[\\u4E00-\\u9FA5]+") && !ch2.matches("[\\u4E00-\\u9FA5]+")) {
            return 1;
        } else {
            // Reached when both first characters are on the same side of the range.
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
        return comparePlayerNames((GolfTeamPlayerModel)lhs, (GolfTeamPlayerModel)rhs);
    }
}
