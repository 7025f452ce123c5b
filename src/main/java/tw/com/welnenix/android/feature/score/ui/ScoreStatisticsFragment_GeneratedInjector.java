/*
 * Declares the method that injects members into a ScoreStatisticsFragment.
 */
package tw.com.welnenix.android.feature.score.ui;

public interface ScoreStatisticsFragment_GeneratedInjector {
    void injectScoreStatisticsFragment(ScoreStatisticsFragment scoreStatisticsFragment);
}
