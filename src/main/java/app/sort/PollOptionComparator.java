/*
 * Orders poll options by vote count, highest first, with equal counts tying at 0.
 */
package app.sort;

import java.util.Comparator;

import tw.com.welnenix.android.infrastructure.parseobject.PollOptionModel;

public class PollOptionComparator  implements Comparator {
    public int comparePollOptions(PollOptionModel pollOption1, PollOptionModel pollOption2) {
        int vote1 = pollOption1.getVoteCount();
        int vote2 = pollOption2.getVoteCount();

        // The signs are reversed to give descending order: 5 votes against 3 returns -1.
        if (vote1 > vote2) {
            return -1;
        } else if (vote1 < vote2) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return comparePollOptions((PollOptionModel)lhs, (PollOptionModel)rhs);
    }
}
