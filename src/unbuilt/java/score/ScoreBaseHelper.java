package score;

import service.AppServiceInjector;

import w8.a_2;

/**
 * Groups three interfaces without adding members.
 */
public abstract class ScoreBaseHelper implements
        p8.d_2, a_2, AppServiceInjector {}
