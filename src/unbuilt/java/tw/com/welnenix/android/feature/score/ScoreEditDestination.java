package tw.com.welnenix.android.feature.score;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ScoreEditDestination {
    LINK_PLAYERS,
    EDIT_SCORE;

    /**
     * Built once from values() and handed out as the same object on every call.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
