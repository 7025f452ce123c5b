package app.sort;

import java.util.Comparator;

import tw.com.welnenix.android.infrastructure.dao.ContactData;

/**
 * Puts contacts who have not joined Welnenix ahead of those who have; contacts in the same group
 * compare equal.
 */
public class ContactComparator implements Comparator {
    public int compareJoined(ContactData contact1, ContactData contact2) {
        if (!contact1.isJoinedWelnenix() && contact2.isJoinedWelnenix()) {
            return -1;
        } else if (contact1.isJoinedWelnenix() && !contact2.isJoinedWelnenix()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        // A non-ContactData argument throws ClassCastException.
        return compareJoined((ContactData)lhs, (ContactData)rhs);
    }
}
