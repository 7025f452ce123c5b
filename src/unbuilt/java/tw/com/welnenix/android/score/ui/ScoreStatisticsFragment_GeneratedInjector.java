/*
 * Declares the one method a component uses to inject ScoreStatisticsFragment.
 */
package tw.com.welnenix.android.score.ui;

public interface ScoreStatisticsFragment_GeneratedInjector {
  void injectScoreStatisticsFragment(ScoreStatisticsFragment scoreStatisticsFragment);
}
