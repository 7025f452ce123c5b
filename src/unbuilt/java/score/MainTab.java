package score;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Order fixes each tab's ordinal.
 */
public enum MainTab {
    Score,
    Team,
    TV,
    GPS,
    More;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
