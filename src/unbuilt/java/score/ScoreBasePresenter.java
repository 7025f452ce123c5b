package score;

import w8.a_2;

/**
 * Groups three interfaces without adding members.
 */
public abstract class ScoreBasePresenter implements p8.f_2,
        t8.c_2.d_2, a_2 {
}
