/*
 * Declares the method that injects members into a ScorecardSlidePageFragment.
 */
package tw.com.welnenix.android.feature.score.ui;

public interface ScorecardSlidePageFragment_GeneratedInjector {
    void injectScorecardSlidePageFragment(ScorecardSlidePageFragment scorecardSlidePageFragment);
}
