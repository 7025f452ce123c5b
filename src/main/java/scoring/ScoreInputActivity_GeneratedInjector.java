/*
 * Declares a single method that takes a ScoreInputActivity and returns nothing. Implementations
 * inject its dependencies.
 */
package scoring;

import tw.com.welnenix.android.feature.scoreinput.ScoreInputActivity;

/**
 * Injection entry point for ScoreInputActivity.
 */
public interface ScoreInputActivity_GeneratedInjector {
    void injectScoreInputActivity(ScoreInputActivity scoreInputActivity);
}
