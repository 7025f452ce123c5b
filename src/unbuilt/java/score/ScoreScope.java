package score;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Order fixes each scope's ordinal.
 */
public enum ScoreScope {
    ALL_SCORE,
    ALL_SCORE_FOR_PLAY_CARD;
    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

}
