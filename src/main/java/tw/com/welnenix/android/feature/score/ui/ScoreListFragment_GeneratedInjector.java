/*
 * Declares the method that injects members into a ScoreListFragment.
 */
package tw.com.welnenix.android.feature.score.ui;

public interface ScoreListFragment_GeneratedInjector {
    void injectScoreListFragment(ScoreListFragment scoreListFragment);
}
