/*
 * Declares the method that injects members into a ScoreCardFullScreenActivity.
 */
package tw.com.welnenix.android.feature.score.ui;

public interface ScoreCardFullScreenActivity_GeneratedInjector {
    void injectScoreCardFullScreenActivity(ScoreCardFullScreenActivity scoreCardFullScreenActivity);
}
