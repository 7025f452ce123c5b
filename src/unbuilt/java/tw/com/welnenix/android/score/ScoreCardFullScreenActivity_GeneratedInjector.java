/*
 * Declares the single method a component implements to inject a ScoreCardFullScreenActivity.
 */
package tw.com.welnenix.android.score;

public interface ScoreCardFullScreenActivity_GeneratedInjector {
    void injectScoreCardFullScreenActivity(ScoreCardFullScreenActivity scoreCardFullScreenActivity);
}
