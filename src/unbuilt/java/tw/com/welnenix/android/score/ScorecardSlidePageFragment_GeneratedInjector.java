/*
 * Declares the single method a component implements to inject a ScorecardSlidePageFragment.
 */
package tw.com.welnenix.android.score;

public interface ScorecardSlidePageFragment_GeneratedInjector {
    void injectScorecardSlidePageFragment(ScorecardSlidePageFragment scorecardSlidePageFragment);
}
