package app.util.base;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ThreadSafetyMode {
    SYNCHRONIZED,
    PUBLICATION,
    NONE;

    /**
     * Entries are captured once, in declaration order, when the class loads.
     */
    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(ThreadSafetyMode.values());
}
