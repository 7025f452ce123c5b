package score;

import p8.b_2;

import u8.a_2;

/**
 * Groups four interfaces without adding members.
 */
public abstract class ScoreBaseDelegate implements b_2,
        a_2.a_3, u8.b_2.d_2, w8.a_2 {
}
