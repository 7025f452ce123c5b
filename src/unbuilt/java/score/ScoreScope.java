package score;

import T8.a_2;
import T8.b_2;

/**
 * Order fixes each scope's ordinal.
 */
public enum ScoreScope {
    ALL_SCORE,
    ALL_SCORE_FOR_PLAY_CARD;
    private static final a_2 entries = b_2.a(values());

}
