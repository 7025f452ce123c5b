package score;

import p8.e_2;

import w8.a_2;

/**
 * Groups four interfaces without adding members.
 */
public abstract class ScoreBaseMixin implements e_2,
        a_2, tw.com.welnenix.android.infrastructure.component.ScorecardEditingListener,
        tw.com.welnenix.android.infrastructure.component.ShowingScorecardInjector {
}
