package app.util.base;

import app.list.EnumEntriesKt;
import app.list.RecordList;

public enum ThreadSafetyMode {
    SYNCHRONIZED,
    PUBLICATION,
    NONE;

    /**
     * Entries are captured once, in declaration order, when the class loads.
     */
    private static final RecordList ENTRIES = EnumEntriesKt.enumEntries(ThreadSafetyMode.values());
}
