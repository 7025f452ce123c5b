/*
 * Declares the one method a component uses to inject ScoreListFragment.
 */
package tw.com.welnenix.android.score.ui;

public interface ScoreListFragment_GeneratedInjector {
  void injectScoreListFragment(ScoreListFragment scoreListFragment);
}
