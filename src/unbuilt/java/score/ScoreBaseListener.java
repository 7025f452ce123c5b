package score;

import data.AppEntryPoint;

import q8.a_2;

import u8.b_2;

/**
 * Groups six interfaces, including AppListener, without adding members.
 */
public abstract class ScoreBaseListener implements a_2.a_3, b_2.b_3, u8.h_2.a_2,
        w8.a_2, AppEntryPoint, AppListener {
}
