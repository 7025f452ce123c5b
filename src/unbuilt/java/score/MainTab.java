package score;

import T8.a_2;
import T8.b_2;

/**
 * Order fixes each tab's ordinal.
 */
public enum MainTab {
    Score,
    Team,
    TV,
    GPS,
    More;

    private static final a_2 entries = b_2.a(values());
}
