package score;

import p8.g_2;

import w8.a_2;

/**
 * Groups two interfaces without adding members.
 */
public abstract class ScoreBaseService implements g_2,
        a_2 {
}
